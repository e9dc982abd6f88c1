/*
 * The same two states as the action bar mode, for a button group.
 */
package cn.fenvinor.hdlcdapp.entity.enumeration;

public enum ButtonGroupMode {
    ACTIONS,
    BUSY
}
