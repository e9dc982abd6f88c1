package cn.fenvinor.lcd.transmit.model.method;

/**
 * PlayTask 应答：100 请求文件，102 文件接收完成，200 节目更新完成
 */
public class PlayTaskReply {
    /**
     * Read as a plain int. Only 100, 102 and 200 are given a meaning.
     */
    public int state;
}
