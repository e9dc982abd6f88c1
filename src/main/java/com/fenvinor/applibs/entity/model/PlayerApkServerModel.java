/*
 * The same seven data fields as PlayerApkFileModel, public and without its downloading and local
 * flags.
 */
package com.fenvinor.applibs.entity.model;

/**
 * 从服务器获取到的播放器信息
 */
public class PlayerApkServerModel {

    public int versionCode;
    public String versionName;
    public String desc;
    public String descEN;
    public String name;
    public String path;
    public String md5;


}
