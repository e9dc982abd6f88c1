/*
 * One SetConfig reply item: the setting name written and its result string.
 */
package cn.fenvinor.lcd.transmit.model.method;

/**
 * SetConfig 应答中的一项
 */
public class SetConfigReply {
    public String set;
    public String result;
}
