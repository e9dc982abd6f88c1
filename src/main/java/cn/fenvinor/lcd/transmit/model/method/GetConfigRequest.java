/*
 * One GetConfig request item naming, in get, the setting to read.
 */
package cn.fenvinor.lcd.transmit.model.method;

/**
 * GetConfig 请求中的一项
 */
public class GetConfigRequest {
    public String get;
}
