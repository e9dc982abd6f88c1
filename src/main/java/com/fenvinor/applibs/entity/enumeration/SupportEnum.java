package com.fenvinor.applibs.entity.enumeration;

/**
 * 是否支持
 */
public enum SupportEnum
{
    /**
     * IsNotSupportEnum comes first, so its ordinal is 0.
     */
    IsNotSupportEnum,   //不支持
    IsSupportEnum;      //支持
}
