package cn.fenvinor.hdlcdapp.entity.model;

/**
 * WeChat's answer to /sns/oauth2/access_token, /sns/oauth2/refresh_token and /sns/auth:
 * the tokens and open id, or errcode/errmsg (errcode 0 when the token is valid).
 */
public class WeiXinTokenModel {
    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private int errcode;
    private String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public int getErrcode() {
        return errcode;
    }
}
