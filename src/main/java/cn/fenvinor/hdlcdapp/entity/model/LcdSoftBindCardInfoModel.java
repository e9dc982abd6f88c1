/*
 * Mutable record of one bound control card: its ID, model and name, firmware version, time
 * settings, password, online flag, progress, error code and message, state, list position and
 * multi-screen sync options. Each field has a plain getter and setter with no checks or
 * conversions, so values read back exactly as stored.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class LcdSoftBindCardInfoModel {
    private String mCardModel;
    private String mCardName;
    private String mFirmwareVersion;
    private String mNtpHost;
    private String mPassword;
    private String mDateTime;
    private String mCardId;
    /**
     * A float with no enforced range; it reads 0 until setProgress is called.
     */
    private float mProgress;
    private boolean mAuto;
    /**
     * Lacks the m prefix used by the other fields, so setOnline assigns it without this; it
     * defaults to false.
     */
    private boolean isOnline;
    /**
     * Both this and mState default to 0, so an unset code reads the same as a stored 0.
     */
    private int mErrorCode;
    private int mState;
    private String mErrorMessage;
    /**
     * Defaults to 0, which cannot be told apart from a card explicitly placed at position 0.
     */
    private int mCardPosition;
    private boolean mMultiScreenSync;
    /**
     * Boxed Integer, unlike the other numeric fields, so it can hold null; it starts null, and
     * unboxing it into an int before setSyncInterDevice has stored a value throws
     * NullPointerException.
     */
    private Integer mSyncInterDevice;

    public boolean getAuto() {
        return mAuto;
    }

    public String getCardId() {
        return mCardId;
    }

    public String getCardModel() {
        return mCardModel;
    }

    public String getCardName() {
        return mCardName;
    }

    public int getCardPosition() {
        return mCardPosition;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public String getNtpHost() {
        return mNtpHost;
    }

    public String getPassword() {
        return mPassword;
    }

    public float getProgress() {
        return mProgress;
    }

    public int getState() {
        return mState;
    }

    public Integer getSyncInterDevice() {
        return mSyncInterDevice;
    }

    public boolean isMultiScreenSync() {
        return mMultiScreenSync;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setAuto(boolean auto) {
        this.mAuto = auto;
    }

    public void setCardId(String cardId) {
        this.mCardId = cardId;
    }

    public void setCardModel(String cardModel) {
        this.mCardModel = cardModel;
    }

    public void setCardName(String cardName) {
        this.mCardName = cardName;
    }

    public void setCardPosition(int cardPosition) {
        this.mCardPosition = cardPosition;
    }

    public void setDateTime(String dateTime) {
        this.mDateTime = dateTime;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.mFirmwareVersion = firmwareVersion;
    }

    public void setMultiScreenSync(boolean mMultiScreenSync) {
        this.mMultiScreenSync = mMultiScreenSync;
    }

    public void setNtpHost(String ntpHost) {
        this.mNtpHost = ntpHost;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setProgress(float progress) {
        this.mProgress = progress;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public void setSyncInterDevice(Integer syncInterDevice) {
        this.mSyncInterDevice = syncInterDevice;
    }
}
