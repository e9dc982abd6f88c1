package cn.fenvinor.lcd.transmit.model;

/**
 * Envelope of every request and reply exchanged with the player as JSON text.
 */
public class MessageModel {
    /**
     * 协议版本
     */
    public int version;
    /**
     * 消息id，应答中原样返回
     */
    public String uuid;
    /**
     * 模块名称
     */
    public String module;
    /**
     * 请求内容
     */
    public Object ask;
    /**
     * 设备锁密钥
     */
    public String key;
    /**
     * 日志标签
     */
    public String log;
    /**
     * 应答内容
     */
    public ResultData reply;
}
