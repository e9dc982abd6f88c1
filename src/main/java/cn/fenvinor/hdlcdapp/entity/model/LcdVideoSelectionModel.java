/*
 * Public-field record of one selectable video with its path, pixel size and duration.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class LcdVideoSelectionModel {
    public boolean selected;
    public String videoPath;
    public int videoWidth;
    public int videoHeight;
    public int duration;
}
