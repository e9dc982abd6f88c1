/*
 * Reports a player APK download's state; both flags start false and errMsg empty.
 */
package com.fenvinor.applibs.entity.model;

public class PlayerApkDownloadEvent {
    public boolean success = false;
    public boolean error = false;
    public String errMsg = "";
    public float progress;
    public PlayerApkFileModel model;
}
