/*
 * Each model starts from one of the two fromCard factories, which copy identity, model, firmware,
 * size and the online flag from either a CardConfig or an AbstractCard. The password, play-task
 * id, state, progress and error start unset (null or 0) and are filled through setters while a
 * send runs, so a fresh model is in state 0.
 */
package cn.fenvinor.hdlcdapp.entity.model;

import com.fenvinor.applibs.common.model.CardConfig;
import com.fenvinor.applibs.entity.AbstractCard;

/**
 * One target card of the send-program, soft-splice and time-sync dialogs: its identity and size,
 * the password to send with, the task meant for it, and its send state (0 waiting, 2 sending,
 * 3 failed, 4 done, 5 failed and its error shown), progress and error.
 */
public class CardForSendModel {
    /**
     * cardModel, width, height and online have no setters, so they keep what fromCard copied;
     * every other field can be changed afterwards.
     */
    private String cardId;
    private String cardName;
    private String cardModel;
    private String firmwareVersion;
    /**
     * Null until setPassword is called; fromCard never fills it.
     */
    private String password;
    private String playTaskId;
    private int width;
    private int height;
    private boolean online;
    private int state;
    /**
     * Starts at 0 and changes only through setProgress.
     */
    private float progress;
    /**
     * errorCode stays 0 and errorMessage null until a setter records a failure.
     */
    private int errorCode;
    private String errorMessage;

    /**
     * Reads the name from getCardName and the firmware from getFirmwareVersion; the online flag
     * comes from a string.
     */
    public static CardForSendModel fromCard(CardConfig card) {
        CardForSendModel model = new CardForSendModel();
        model.cardId = card.getCardId();
        model.cardName = card.getCardName();
        model.cardModel = card.getModelName();
        model.firmwareVersion = card.getFirmwareVersion();
        model.width = card.getWidth();
        model.height = card.getHeight();
        // The match is exact and case-sensitive, so "TRUE", null or any other value leaves the
        // card offline.
        model.online = "true".equals(card.getIsOnline());
        return model;
    }

    /**
     * Same copy as the CardConfig form, but the name comes from getName, the firmware from
     * getVersion and the online flag straight from the boolean isOnline.
     */
    public static CardForSendModel fromCard(AbstractCard card) {
        CardForSendModel model = new CardForSendModel();
        model.cardId = card.getCardId();
        model.cardName = card.getName();
        model.cardModel = card.getModelName();
        model.firmwareVersion = card.getVersion();
        model.width = card.getWidth();
        model.height = card.getHeight();
        model.online = card.isOnline();
        return model;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardModel() {
        return cardModel;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPlayTaskId() {
        return playTaskId;
    }

    public void setPlayTaskId(String playTaskId) {
        this.playTaskId = playTaskId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isOnline() {
        return online;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
