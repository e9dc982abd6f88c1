/*
 * Holds the web-side effect codes and converts them to and from EffectType. Codes 0 to 8 are the
 * same in both sets, so both converters return them unchanged. The remaining codes are remapped
 * one branch at a time.
 */
package cn.fenvinor.lcd.display.model.enums;

public class WebEffectType {
	public static final int STATIC = 0x00;
	public static final int MOVE_LEFT = 0x01;
	public static final int MOVE_RIGHT = 0x02;
	public static final int MOVE_UP = 0x03;
	public static final int MOVE_DOWN = 0x04;
	public static final int COVER_LEFT = 0x05;
	public static final int COVER_RIGHT = 0x06;
	public static final int COVER_UP = 0x07;
	public static final int COVER_DOWN = 0x08;
	/**
	 * From here on the web numbering differs from the app's. For example, web OPEN_HORIZONTAL is
	 * 13, while app OPEN_HORIZONTAL is 11.
	 */
	public static final int OPEN_HORIZONTAL = 0x0D;
	public static final int OPEN_VERTICAL = 0x0E;
	public static final int CLOSE_HORIZONTAL = 0x0F;
	public static final int CLOSE_VERTICAL = 0x10;
	public static final int FADE_APPEAR = 0x11;
	public static final int HORIZONTAL_BLINDS = 0x12;
	public static final int VERTICAL_BLINDS = 0x13;
	public static final int MOVE_LEFT_CONTINUOUS = 0x15;
	public static final int MOVE_RIGHT_CONTINUOUS = 0x16;
	public static final int RANDOM = 0x19;

	/**
	 * Starts from the input and replaces it only when one of the branches matches, so any other
	 * value comes back unchanged. For example, 0x19 (25) gives 100, 0x0E (14) gives 9, and 3 stays
	 * 3.
	 */
	public static int convertToAppEffect(int webEffect) {
		int appEffect = webEffect;
		if (webEffect == RANDOM) {
			appEffect = EffectType.RANDOM;
		} else if (webEffect == OPEN_VERTICAL) {
			appEffect = EffectType.OPEN_VERTICAL;
		} else if (webEffect == CLOSE_VERTICAL) {
			appEffect = EffectType.CLOSE_VERTICAL;
		} else if (webEffect == OPEN_HORIZONTAL) {
			appEffect = EffectType.OPEN_HORIZONTAL;
		} else if (webEffect == CLOSE_HORIZONTAL) {
			appEffect = EffectType.CLOSE_HORIZONTAL;
		} else if (webEffect == HORIZONTAL_BLINDS) {
			// The blinds are swapped crosswise: web HORIZONTAL_BLINDS (0x12) becomes app
			// VERTICAL_BLINDS (14), and web VERTICAL_BLINDS (0x13) becomes app HORIZONTAL_BLINDS
			// (13). convertToWebEffect swaps them back.
			appEffect = EffectType.VERTICAL_BLINDS;
		} else if (webEffect == VERTICAL_BLINDS) {
			appEffect = EffectType.HORIZONTAL_BLINDS;
		} else if (webEffect == FADE_APPEAR) {
			appEffect = EffectType.FADE_APPEAR;
		} else if (webEffect == MOVE_LEFT_CONTINUOUS) {
			appEffect = EffectType.MOVE_LEFT_CONTINUOUS;
		} else if (webEffect == MOVE_RIGHT_CONTINUOUS) {
			appEffect = EffectType.MOVE_RIGHT_CONTINUOUS;
		}
		return appEffect;
	}

	/**
	 * Mirrors convertToAppEffect branch for branch, so a web code converted to the app set and
	 * back returns the starting value. App MOVE_UP_CONTINUOUS and MOVE_DOWN_CONTINUOUS (103 and
	 * 104) match no branch and come back unchanged. For example, 100 gives 0x19, and 9 gives 0x0E.
	 */
	public static int convertToWebEffect(int appEffect) {
		int webEffect = appEffect;
		if (appEffect == EffectType.RANDOM) {
			webEffect = RANDOM;
		} else if (appEffect == EffectType.OPEN_VERTICAL) {
			webEffect = OPEN_VERTICAL;
		} else if (appEffect == EffectType.CLOSE_VERTICAL) {
			webEffect = CLOSE_VERTICAL;
		} else if (appEffect == EffectType.OPEN_HORIZONTAL) {
			webEffect = OPEN_HORIZONTAL;
		} else if (appEffect == EffectType.CLOSE_HORIZONTAL) {
			webEffect = CLOSE_HORIZONTAL;
		} else if (appEffect == EffectType.HORIZONTAL_BLINDS) {
			// Swaps the blinds back: app HORIZONTAL_BLINDS (13) gives web VERTICAL_BLINDS (0x13).
			webEffect = VERTICAL_BLINDS;
		} else if (appEffect == EffectType.VERTICAL_BLINDS) {
			webEffect = HORIZONTAL_BLINDS;
		} else if (appEffect == EffectType.FADE_APPEAR) {
			webEffect = FADE_APPEAR;
		} else if (appEffect == EffectType.MOVE_LEFT_CONTINUOUS) {
			webEffect = MOVE_LEFT_CONTINUOUS;
		} else if (appEffect == EffectType.MOVE_RIGHT_CONTINUOUS) {
			webEffect = MOVE_RIGHT_CONTINUOUS;
		}
		return webEffect;
	}
}
