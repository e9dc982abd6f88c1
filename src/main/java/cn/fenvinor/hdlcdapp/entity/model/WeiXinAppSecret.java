package cn.fenvinor.hdlcdapp.entity.model;

/**
 * The cloud API's answer with the WeChat app secret: {"data":{"appSecret":"..."}}.
 */
public class WeiXinAppSecret {
    /**
     * Null when the answer has no data object, so check it before getAppSecret.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String appSecret;

        public String getAppSecret() {
            return appSecret;
        }
    }
}
