/*
 * Reports a font download's state; both flags start false, errMsg empty and progress zero.
 */
package com.fenvinor.applibs.entity.model;

public class FontDownloadEvent {
    public boolean success = false;
    public boolean error = false;
    public String errMsg = "";
    public float progress;
    public FontTypefaceModel model;
}
