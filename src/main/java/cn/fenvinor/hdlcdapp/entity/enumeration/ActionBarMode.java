/*
 * Two states for an action bar: showing actions, or busy.
 */
package cn.fenvinor.hdlcdapp.entity.enumeration;

public enum ActionBarMode {
    ACTIONS,
    BUSY

}
