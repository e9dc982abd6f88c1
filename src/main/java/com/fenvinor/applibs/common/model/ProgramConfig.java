/*
 * Describes a program's target: id, name, screen size, card type, card model, and color and gray
 * levels. Its fields are public and also have getters and setters. The update time is stored as
 * epoch milliseconds and converted to and from Date at the accessors. One constructor sets the
 * color and gray levels and leaves mCardModel null; the other sets mCardModel and leaves both
 * levels at 0.
 */
package com.fenvinor.applibs.common.model;

import java.util.Date;

public class ProgramConfig {

    public String mProgramId;

    public String mProgramName;

    public int mScreenWidth;

    public int mScreenHeight;

    public int mCardType;

    /**
     * Stored as milliseconds, not as a Date, so changing a Date after passing it in or getting it
     * back does not change this value.
     */
    public long mUpdateTime;

    public String mCardModel;
    /**
     * 颜色深度
     */
    public int mColorLevel;
    /**
     * 灰度
     */
    public int mGrayLevel;


    /**
     * Leaves every field at its default; mUpdateTime is 0, so getUpdateTime returns the epoch
     * Date.
     */
    public ProgramConfig() {
    }

    public ProgramConfig(String pProgramId,String pProgramName ,int pScreenWidth, int pScreenHeight,int pColorLevel,int pGrayLevel,int pCardType,Date pUpdateTime) {
        this.mProgramId = pProgramId;
        this.mProgramName = pProgramName;
        this.mScreenWidth = pScreenWidth;
        this.mScreenHeight = pScreenHeight;
        this.mColorLevel = pColorLevel;
        this.mGrayLevel = pGrayLevel;
        this.mCardType = pCardType;
        // pUpdateTime must not be null: getTime on null throws NullPointerException, and the same
        // holds in the other constructor and in setUpdateTime.
        this.mUpdateTime = pUpdateTime.getTime();
    }

    public ProgramConfig(String pProgramId,String pProgramName ,int pScreenWidth, int pScreenHeight,int pCardType,Date pUpdateTime,String pCardModel) {
        this.mProgramId = pProgramId;
        this.mProgramName = pProgramName;
        this.mScreenWidth = pScreenWidth;
        this.mScreenHeight = pScreenHeight;
        this.mCardType = pCardType;
        this.mUpdateTime = pUpdateTime.getTime();
        this.mCardModel = pCardModel;
    }

    public String getCardModel() {
        return mCardModel;
    }

    public int getColorLevel() {
        return mColorLevel;
    }

    public int getGrayLevel() {
        return mGrayLevel;
    }

    public String getProgramId() {
        return mProgramId;
    }

    public String getProgramName() {
        return mProgramName;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * getType and setType read and write mCardType.
     */
    public int getType() {
        return mCardType;
    }

    public Date getUpdateTime() {
        // Builds a new Date on each call, so callers can change the result without affecting this
        // object.
        return new Date(mUpdateTime);
    }

    public void setCardModel(String pCardModel) {
        this.mCardModel = pCardModel;
    }

    public void setColorLevel(int pColorLevel) {
        this.mColorLevel = pColorLevel;
    }

    public void setGrayLevel(int pGrayLevel) {
        this.mGrayLevel = pGrayLevel;
    }

    public void setProgramId(String pProgramId) {
        this.mProgramId = pProgramId;
    }

    public void setProgramName(String pProgramName) {
        this.mProgramName = pProgramName;
    }

    public void setScreenHeight(int pScreenHeight) {
        this.mScreenHeight = pScreenHeight;
    }

    public void setScreenWidth(int pScreenWidth) {
        this.mScreenWidth = pScreenWidth;
    }

    public void setType(int pType) {
        this.mCardType = pType;
    }

    public void setUpdateTime(Date pUpdateTime) {
        this.mUpdateTime = pUpdateTime.getTime();
    }

    /**
     * Always returns false for this class.
     */
    public boolean getIsOrdinaryProgram(){
        return false;
    }
}
