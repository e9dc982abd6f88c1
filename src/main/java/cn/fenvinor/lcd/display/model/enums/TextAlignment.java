/*
 * Packs horizontal alignment into the low byte and vertical alignment into the second byte, so one
 * int carries both, and centre is the two edge flags ORed together. For example, ALIGN_CENTER |
 * ALIGN_BOTTOM is 0x0203. Masking that value with HORIZONTAL_MASK gives 0x03, and masking with
 * VERTICAL_MASK gives 0x0200.
 */
package cn.fenvinor.lcd.display.model.enums;

public class TextAlignment {
	/**
	 * 定义横向对齐标识 水平左对齐
	 */
	public static final int ALIGN_LEFT = 0x01;

	/**
	 * 定义横向对齐标识 水平右对齐
	 */
	public static final int ALIGN_RIGHT = 0x02;

	/**
	 * 定义横向对齐标识 水平居中
	 */
	public static final int ALIGN_CENTER = ALIGN_LEFT | ALIGN_RIGHT;

	/**
	 * 文字垂直靠上
	 */
	public static final int ALIGN_TOP = 0x01 << 8;

	/**
	 * 文字垂直居中
	 */
	public static final int ALIGN_MIDDLE = (0x01 | 0x02) << 8;

	/**
	 * 文字垂直靠下
	 */
	public static final int ALIGN_BOTTOM = 0x02 << 8;

	/**
	 * 使用该掩码区分横向对齐方式
	 */
	public static final int HORIZONTAL_MASK = 0x000000FF;

	/**
	 * 使用该掩码区分纵向对齐方式
	 */
	public static final int VERTICAL_MASK = 0x0000FF00;
}
