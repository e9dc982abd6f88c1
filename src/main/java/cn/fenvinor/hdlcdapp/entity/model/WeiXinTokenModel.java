package cn.fenvinor.hdlcdapp.entity.model;

/**
 * WeChat's answer to /sns/oauth2/access_token, /sns/oauth2/refresh_token and /sns/auth:
 * the tokens and open id, or errcode (0 when the token is valid).
 */
public class WeiXinTokenModel {
    /**
     * Field names are the JSON keys as WeChat sends them; renaming one loses its value.
     */
    private String access_token;
    private String refresh_token;
    private String openid;
    /**
     * Stays 0 when the answer carries no errcode.
     */
    private int errcode;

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
