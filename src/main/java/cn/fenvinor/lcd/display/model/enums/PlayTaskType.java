/*
 * Integer codes for the kind of play task: normal, inter-cut, interactive or local media, numbered
 * 0 to 3.
 */
package cn.fenvinor.lcd.display.model.enums;

public class PlayTaskType {
	public static final int Normal = 0;
	public static final int InterCut = 1;
	public static final int InterActive = 2;
	public static final int LocalMedia = 3;
}
