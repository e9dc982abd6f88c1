/*
 * Two exception kinds: expired data and a connection time-out.
 */
package com.fenvinor.applibs.entity.enumeration;

public enum ExcetiopnType {
    DataExpried,
    ConnectionTimeOut
}
