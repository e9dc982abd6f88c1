/*
 * Public-field record of one picture choice; the constructor sets both flags to false, which are
 * their defaults anyway.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class PictureSelectionModel {
    public String picturePath;  //原文件路径
    public boolean isGif;
    public boolean selected;

    public PictureSelectionModel() {
        this.isGif = false;
        this.selected = false;
    }
}
