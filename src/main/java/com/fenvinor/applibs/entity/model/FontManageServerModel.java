/*
 * Three public strings for one font entry, each null until assigned.
 */
package com.fenvinor.applibs.entity.model;

/**
 * 从服务器获取的字体数据
 */
public class FontManageServerModel {

    public String font_name;
    public String font_path;
    public String font_preview;

}
