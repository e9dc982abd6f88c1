/*
 * Integer codes for a clock format: 0 shows hours and minutes, 1 adds seconds.
 */
package cn.fenvinor.lcd.display.model.enums;

public class EWatchStyle {
	public static final int HH_MM = 0;
	public static final int HH_MM_SS = 1;
}
