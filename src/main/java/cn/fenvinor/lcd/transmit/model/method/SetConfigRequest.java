/*
 * One SetConfig request item: a setting name and an untyped config value.
 */
package cn.fenvinor.lcd.transmit.model.method;

/**
 * SetConfig 请求中的一项
 */
public class SetConfigRequest {
    public String set;
    public Object config;
}
