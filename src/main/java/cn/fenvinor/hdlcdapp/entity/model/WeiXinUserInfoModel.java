/*
 * Holds only two fields of the answer, the user's open id and nickname, read through getters.
 */
package cn.fenvinor.hdlcdapp.entity.model;

/**
 * WeChat's answer to /sns/userinfo.
 */
public class WeiXinUserInfoModel {
    private String openid;
    private String nickname;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }
}
