/*
 * Holds the settings and status of one card: id, name, address, size, model, firmware, color and
 * gray modes, online flag, run state, plus a UI selection flag from Checkable. All three
 * constructors end in the nine-argument one, which sets the core fields. The longer constructors
 * then add the update time, and one of them also adds the color and gray modes. Any field a
 * constructor skips (modelId, firmwareVersion, and sometimes updateTime or the modes) stays null
 * or 0 until its setter is called.
 */
package com.fenvinor.applibs.common.model;

import com.fenvinor.applibs.entity.model.Checkable;
import com.fenvinor.applibs.entity.model.simplecolor.SimpleColorCard;

import java.io.Serializable;
import java.util.Date;

/**
 * Because isChecked is not transient, the UI selection flag is serialized along with the card
 * data.
 */
public class CardConfig
        implements Serializable, Checkable {
    // 参数
    private String cardId;
    private String cardName;
    private int cardType;
    private SimpleColorCard.ColorMode colorMode;
    private SimpleColorCard.GrayMode grayMode;
    private String ip;
    private int width;
    private int height;
    private int modelId;
    private String modelName;//接受卡型号
    private Date updateTime;
    private String firmwareVersion;
    /**
     * The online state is kept as a String, not a boolean, so callers compare it as text.
     */
    private String isOnline;
    private int runState;//运行状态
    // 界面配置
    private boolean isChecked; // 是否选择中

    /**
     * Builds the core fields through the nine-argument constructor, then sets updateTime;
     * colorMode and grayMode stay null.
     */
    public CardConfig(String id, String name, String ip, int height, int width, String modelName,
                      Date updateTime, int cardType, String isOnline, int runState) {
        // Parameters take height before width, so callers must pass height first, then width.
        this(id, name, ip, height, width, modelName, cardType, isOnline, runState);
        this.updateTime = updateTime;
    }

    public CardConfig(String id, String name, String ip, int height, int width, String modelName,
                      Date updateTime, int cardType, SimpleColorCard.ColorMode colorMode, SimpleColorCard.GrayMode grayMode, String isOnline, int runState) {
        // Runs the shared constructor first, then sets the modes and updateTime on top of it.
        this(id, name, ip, height, width, modelName, cardType, isOnline, runState);
        this.colorMode = colorMode;
        this.grayMode = grayMode;
        this.updateTime = updateTime;
    }


    // Constructor

    public CardConfig(String id, String name, String ip, int height, int width, String modelName, int cardType, String isOnline, int runState) {
        // Sets only these nine fields; modelId stays 0, while firmwareVersion, updateTime,
        // colorMode and grayMode stay null.
        this.cardId = id;
        this.cardName = name;
        this.ip = ip;
        this.height = height;
        this.width = width;
        this.modelName = modelName;
        this.cardType = cardType;
        this.isOnline = isOnline;
        this.runState = runState;
    }

    /**
     * cardId has no setter, so it cannot change after construction.
     */
    public String getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public int getCardType() {
        return cardType;
    }

    public SimpleColorCard.ColorMode getColorMode() {
        return colorMode;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public SimpleColorCard.GrayMode getGrayMode() {
        return grayMode;
    }

    public int getHeight() {
        return height;
    }

    public String getIp() {
        return ip;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public int getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public int getRunState() {
        return runState;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public int getWidth() {
        return width;
    }

    public void setCardName(String mCardName) {
        this.cardName = mCardName;
    }

    public void setColorMode(SimpleColorCard.ColorMode colorMode) {
        this.colorMode = colorMode;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setGrayMode(SimpleColorCard.GrayMode grayMode) {
        this.grayMode = grayMode;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setRunState(int runState) {
        this.runState = runState;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * This flag is only set through setChecked; no constructor sets it, so a new instance starts
     * as false.
     */
    @Override
    public boolean isChecked() {
        return isChecked;
    }


    @Override
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

}
