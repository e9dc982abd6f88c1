/*
 * One GetConfig reply item: setting name, result string, untyped config value.
 */
package cn.fenvinor.lcd.transmit.model.method;

/**
 * GetConfig 应答中的一项
 */
public class GetConfigReply {
    public String get;
    public String result;
    public Object config;
}
