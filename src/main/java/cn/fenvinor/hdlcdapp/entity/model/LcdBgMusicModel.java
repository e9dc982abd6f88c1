/*
 * Describes one background music file for a list: size, path, name and duration are all kept as
 * strings rather than numbers, so callers get back exactly the text they stored. A selected flag
 * starts false, and every field is set only through its setter.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class LcdBgMusicModel {
    private String mSize;
    private String mPath;
    private String mName;
    private String mDuration;
    private boolean mSelected;

    public String getDuration() {
        return mDuration;
    }

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    public String getSize() {
        return mSize;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public void setSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }

    public void setSize(String mSize) {
        this.mSize = mSize;
    }
}
