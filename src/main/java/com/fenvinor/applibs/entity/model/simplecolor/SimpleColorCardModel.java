/*
 * Turns the card-model JSON for SIMPLE_COLOR cards into fields exposed through getters. The base
 * CardModel constructor runs first and reads the shared keys, so getMax and getPixels can supply
 * the defaults for the S-size fields here. Every other key is read with optInt or optBoolean, so a
 * missing or non-numeric entry gives the listed default instead of an exception.
 */
package com.fenvinor.applibs.entity.model.simplecolor;

import androidx.annotation.NonNull;

import com.fenvinor.applibs.entity.CardModel;
import com.fenvinor.applibs.entity.Size2;
import com.fenvinor.applibs.entity.enumeration.CardType;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleColorCardModel extends CardModel {

    private final int mSWidth;
    private final int mSHeight;
    private final int mSPixels;
    private int mMaxGray;
    private int mDefaultGray;
    private int mRegions;
    private boolean mSmartSetting;
    private int mSupportFlag;
    private int mBufSize;
    private int mDefaultFlash;
    private boolean mXR809Card;

    /**
     * The opt reads below never throw JSONException, so the declared exception can only come from
     * the base constructor. For example, a missing Swidth falls back to getMax().getWidth().
     */
    public SimpleColorCardModel(@NonNull JSONObject jsonObject) throws JSONException {
        super(CardType.SIMPLE_COLOR, jsonObject);

        final Size2 fullSize = getMax();
        //Swidth, Sheight
        mSWidth = jsonObject.optInt("Swidth", fullSize.getWidth());
        mSHeight = jsonObject.optInt("Sheight", fullSize.getHeight());
        mSPixels = jsonObject.optInt("Spixels", getPixels());
        mMaxGray = jsonObject.optInt("MaxGray", 1);
        mDefaultGray = jsonObject.optInt("DefaultGray", 1);
        mRegions = jsonObject.optInt("regions", 8);
        mSmartSetting = jsonObject.optBoolean("smart_setting", false);
        mSupportFlag = jsonObject.optInt("SupportFlag", 0);
        mBufSize = jsonObject.optInt("bufsize", 0);
        mDefaultFlash = jsonObject.optInt("DefaultFlash", 0);
        mXR809Card = jsonObject.optBoolean("XR809", false);
    }

    /**
     * 获取缓存大小
     */
    public int getBufSize() {
        return mBufSize;
    }

    /**
     * 获取DefaultFlash字段
     */
    public int getDefaultFlash() {
        return mDefaultFlash;
    }

    public int getDefaultGray() {
        return mDefaultGray;
    }

    public int getMaxGray() {
        return mMaxGray;
    }

    public int getRegions() {
        return mRegions;
    }

    public int getSHeight() {
        return mSHeight;
    }

    public int getSPixels() {
        return mSPixels;
    }

    public int getSWidth() {
        return mSWidth;
    }

    /**
     * 是否支持智能设置
     */
    public boolean isSupportSmartSetting() {
        return mSmartSetting;
    }

    /**
     * 获取SupportFlag字段
     */
    public int getSupportFlag() {
        return mSupportFlag;
    }

    /**
     * XR809支持标识
     */
    public boolean isXR809Card() {
        return mXR809Card;
    }
}
