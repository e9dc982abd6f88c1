/*
 * Counter actions (add, subtract, reset) and timer actions (start, stop, reset).
 */
package com.fenvinor.applibs.entity.enumeration;

public enum CountTimeType
{
	
	COUNT_ADD,
	
	COUNT_SUBTRACT,
	
	
	COUNT_RESET,

	
	TIME_START,
	
	
	TIME_STOP,
	
	
	TIME_RESET
	;
}
