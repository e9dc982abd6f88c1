package com.fenvinor.applibs.entity.enumeration;

/**
 * 屏幕开关枚举
 */
public enum ScreenSwitch
{
    /**
     * ON has ordinal 0, OFF ordinal 1.
     */
    ON,   //屏幕开
    OFF;  //屏幕关
}
