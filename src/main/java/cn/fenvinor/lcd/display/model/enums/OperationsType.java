/*
 * Integer codes for an operation: go to the previous item, go to the next item, or go to specified
 * content.
 */
package cn.fenvinor.lcd.display.model.enums;

public class OperationsType {
	public static final int PREVIOUS_ITEM = 0;
	public static final int NEXT_ITEM = 1;
	public static final int SPECIFIED_CONTENT = 2;
}
