/*
 * Two polarity choices for data: low or high.
 */
package com.fenvinor.applibs.entity.enumeration;

public enum DataProperty
{
    LowPolarity,
    HighPolarity
}
