/*
 * HDMI input settings: rotation, a flag to hide no-signal, and duration.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

/**
 * HDMI 输入
 */
public class HdmiIn {
    public int rotation;
    public boolean hideNoSignal;
    public int duration;
}
