/*
 * Integer codes for the kind of content targeted: picture, video, HTML or live stream, numbered 0
 * to 3.
 */
package cn.fenvinor.lcd.display.model.enums;

public class TargetType {
	public static final int PICTURE = 0;

	public static final int VIDEO = 1;

	public static final int HTML = 2;

	public static final int LIVE_STREAM = 3;
}
