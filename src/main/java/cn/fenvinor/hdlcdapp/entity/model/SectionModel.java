/*
 * List item for a section heading, with a name, a free tag string and a visibility flag that
 * starts true; its ItemType comes from RecyclerViewDataModel.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class SectionModel extends RecyclerViewDataModel {



    private String mTag;

    private boolean mShow = true;

    private String mSectionName;


    public String getSectionName() {
        return mSectionName;
    }

    public String getTag() {
        return mTag;
    }


    public boolean isShow() {
        return mShow;
    }

    public void setSectionName(String sectionName) {
        mSectionName = sectionName;
    }

    public void setShow(boolean show) {
        mShow = show;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

}
