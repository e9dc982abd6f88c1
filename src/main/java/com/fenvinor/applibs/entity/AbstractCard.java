/*
 * Holds the state of one card as reported by JSON sync messages: type and id are fixed at
 * construction, while name, model, rotation, size, flags and network parameters are updated by
 * sync. Each sync stamps a tick taken from TickCounter for the card's type, and isOnline compares
 * the current tick for that type against it. Subclasses supply screen status and version and may
 * override the isSupport methods, which answer false here.
 */
package com.fenvinor.applibs.entity;

import androidx.annotation.NonNull;

import com.fenvinor.applibs.entity.enumeration.CardType;
import com.fenvinor.applibs.entity.enumeration.ScreenRotate;
import com.fenvinor.applibs.entity.model.fullcolor.FullColorCardModel;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.TickCounter;

public abstract class AbstractCard implements Serializable {
    /**
     * This field is kept per card, so each card reports its own last update time. The deprecated
     * constructor counts years from 1900 and months from 0.
     */
    private transient Date mLastUpdateTime = new Date(0, 1, 1, 0, 0);
    private final CardType mCardType;
    private final String mCardId;
    private final NetParams mNetParams; // 连接参数
    private ScreenRotate mScreenRotate = ScreenRotate.kZero_RT;
    public CardModel mCardModel;
    public String mCardName;
    public Size2 mSize;
    /**
     * Tick count read from TickCounter at the last sync; isOnline measures the card's age against
     * it.
     */
    private long mTick;
    /**
     * Changed only through setDeviceLockPrompted; sync never touches it.
     */
    private boolean mDeviceLockPrompted;
    private boolean mWifiPwdSafe;//标志：true表示密码安全，false表示密码太简单
    private boolean mEnableDeviceLock;//标志：屏幕是否被锁定：0：未锁定; 1：锁定

    protected AbstractCard(CardType cardType, String key) {
        mCardType = cardType;
        mCardId = key;
        mNetParams = new NetParams();
        mSize = new Size2(0, 0);
    }

    public String getCardId() {
        return mCardId;
    }

    /**
     * mSize is stored already swapped for 90 and 270 degree rotation, so this is the height as
     * displayed, not as reported.
     */
    public int getHeight() {
        return mSize.getHeight();
    }

    public String getIpAddress() {
        return mNetParams.getIp();
    }

    /**
     * The field is transient, so a deserialized card has it null; this restores the construction
     * placeholder so callers never get null.
     */
    public Date getLastUpdateTime() {
        if (mLastUpdateTime == null) {
            mLastUpdateTime = new Date(0, 1, 1, 0, 0);
        }
        return mLastUpdateTime;
    }

    public CardModel getModel() {
        return mCardModel;
    }

    /**
     * Returns an empty string rather than null when no model is known yet.
     */
    public String getModelName() {
        if (mCardModel != null) {
            return mCardModel.getName();
        }
        return "";
    }

    public String getName() {
        return mCardName;
    }

    public NetParams getNetParams() {
        return mNetParams;
    }

    public Size2 getSize() {
        return mSize;
    }

    public abstract int getScreenStatus();

    public CardType getType() {
        return mCardType;
    }

    public abstract String getVersion();

    public int getWidth() {
        return mSize.getWidth();
    }

    public boolean isDeviceLockPrompted() {
        return mDeviceLockPrompted;
    }

    public boolean isEnableDeviceLock() {
        return mEnableDeviceLock;
    }

    /**
     * True for models named M10 or M20, or for a FullColorCardModel reporting an LCD series; false
     * when no model has been synced.
     */
    public boolean isLCDCard() {
        String modelName = null;
        if (mCardModel != null) {
            modelName = mCardModel.getName();
        }

        if ("M10".equals(modelName) || "M20".equals(modelName)) {
            return true;
        }

        if (mCardModel instanceof FullColorCardModel&&((FullColorCardModel)mCardModel).isLcdSerials()) {
            return true;
        }
        return false;
    }

    /**
     * A card counts as online while the counter has moved at most 6 since the last sync, e.g.
     * stamped at 100, online at 106, offline at 107.
     */
    public boolean isOnline() {
        long now = TickCounter.getCount(mCardType);
        return (now - mTick) <= 6L;
    }

    public boolean isSupportDeviceLock() {
        return false;
    }

    public boolean isSupportThrow() {
        return false;
    }

    public boolean isSupportVideo() {
        return false;
    }

    public boolean isWifiPwdSafe() {
        return mWifiPwdSafe;
    }

    public void setDeviceLockPrompted(boolean status) {
        mDeviceLockPrompted = status;
    }

    /**
     * Every section is optional, and missing keys keep their previous values. A JSONException
     * stops processing where it happens, so fields already read stay applied and later ones,
     * including the net section, are skipped. The tick is stamped first, so even a malformed
     * message refreshes the online state.
     */
    public void sync(@NonNull JSONObject _js) {
        syncTick();

        try {
            if (_js.has("card")) {
                JSONObject card = _js.getJSONObject("card");
                if (card.has("name")) {
                    mCardName = card.getString("name");
                }
                if (card.has("model")) {
                    // Resolves the numeric model id through the registry for this card's type.
                    mCardModel = CardModel.get(getType(), card.getInt("model"));
                }
                // Rotation must be read before size because the size branch depends on it; if this
                // message has no ScreenR, the rotation from an earlier sync is used.
                if (card.has("ScreenR")) {
                    mScreenRotate = ScreenRotate.mapInt(card.getInt("ScreenR"));
                }
                if (card.has("size")) {
                    JSONObject size = card.getJSONObject("size");
                    // Both dimensions must be present, otherwise the previous size is kept. For
                    // example, width 64 and height 32 with 90 degree rotation give Size2(32, 64).
                    if (size.has("width") && size.has("height")) {
                        int width = size.getInt("width");
                        int height = size.getInt("height");
                        if (mScreenRotate == ScreenRotate.k90_RT || mScreenRotate == ScreenRotate.k270_RT) {
                            mSize = new Size2(height, width);
                        } else {
                            mSize = new Size2(width, height);
                        }
                    }
                }
                if (card.has("wifiPswSimple")) {
                    // A value of 1 means the password is too simple; any other value is treated as
                    // safe.
                    mWifiPwdSafe = card.getInt("wifiPswSimple") != 1;
                }
                if (card.has("enableDeviceLock")) {
                    mEnableDeviceLock = card.getInt("enableDeviceLock") == 1;
                }
            }
            if (_js.has("net")) {
                mNetParams.loadFromJson(_js.getJSONObject("net"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isOnline is checked right after mTick is set, so the last update time advances unless the
     * counter moved by more than 6 between the two reads.
     */
    protected void syncTick() {
        mTick = TickCounter.getCount(mCardType);
        if (isOnline()) {
            mLastUpdateTime = new Date();
        }
    }
}
