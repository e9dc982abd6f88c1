package cn.fenvinor.lcd.transmit.model.method;

/**
 * ScreenParam 应答：100 请求文件，102 完成
 */
public class ScreenParamReply {
    /**
     * Only 100 and 102 are given a meaning for this reply.
     */
    public int state;
}
