/*
 * Effect settings: type code, effect time, speed and two behaviour flags.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

/**
 * 特效
 */
public class Effect {
    public int effectType;
    public int effectTime;
    public int speed;
    public boolean clearScreen;
    public boolean endToEnd;
}
