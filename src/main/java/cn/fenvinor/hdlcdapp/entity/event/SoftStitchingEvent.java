/*
 * Carries a flag that chooses between create and unbind, plus two lists: string device entries and
 * bound-card info records. All three fields are public and assigned straight from the constructor,
 * so both lists are shared with the caller rather than copied, and either may be null if passed
 * that way.
 */
package cn.fenvinor.hdlcdapp.entity.event;

import java.util.ArrayList;

import bind.BindCardInfo;

/**
 * @describe：软拼接解绑/创建事件
 */
public class SoftStitchingEvent {
    //区分解绑或创建
    public boolean isCreate;
    //拼接设备数据列表
    public ArrayList<String> softBindCardList;
    //拼接屏绑定卡信息列表
    public ArrayList<BindCardInfo> lCSoftScreenBindCardInfoList;

    public SoftStitchingEvent(boolean isCreate, ArrayList<String> softBindCardList,
                              ArrayList<BindCardInfo> lCSoftScreenBindCardInfoList) {
        this.isCreate = isCreate;
        this.softBindCardList = softBindCardList;
        this.lCSoftScreenBindCardInfoList = lCSoftScreenBindCardInfoList;
    }
}
