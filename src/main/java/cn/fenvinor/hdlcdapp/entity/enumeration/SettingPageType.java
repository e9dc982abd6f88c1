/*
 * Display modes for a settings page: normal, or hiding the hint, title, groups, or both.
 */
package cn.fenvinor.hdlcdapp.entity.enumeration;

/*
*HIDE_HINT=隐藏提示信息
* HIDE_TiTLE=隐藏标题
* HIDE_GROUP=隐藏所有组
* HIDE_BOTH=隐藏标题和组
*
* */
public enum SettingPageType {
    NORMAL,
    HIDE_HINT,
    HIDE_TiTLE,
    HIDE_GROUP,
    HIDE_BOTH
}
