/*
 * Pairs a card ID with a PlaySettings object; both start null, and the setter stores the given
 * reference itself, so later changes to that object show through here.
 */
package cn.fenvinor.hdlcdapp.entity.model;

import lcd.control.PlaySettings;

public class LCSetTimeSendModel {
    private String mCardId;
    private PlaySettings mScreenSyncInfo;

    public String getCardId() {
        return mCardId;
    }

    public PlaySettings getScreenSyncInfo() {
        return mScreenSyncInfo;
    }

    public void setCardId(String mCardId) {
        this.mCardId = mCardId;
    }

    public void setScreenSyncInfo(PlaySettings mScreenSyncInfo) {
        this.mScreenSyncInfo = mScreenSyncInfo;
    }
}
