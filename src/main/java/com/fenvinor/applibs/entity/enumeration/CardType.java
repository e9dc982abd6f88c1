/*
 * Three card kinds: simple colour, full colour and LCD.
 */
package com.fenvinor.applibs.entity.enumeration;

public enum CardType
{
	
	SIMPLE_COLOR,
	
	
	FULL_COLOR,
	
	
	LCD;
}
