/*
 * Holds a simple-color screen's modes as raw ints, filled by sync from JSON keys named like the
 * fields, and hands them out as SimpleColorCard enums through each type's mapIntToValue; the
 * screen status alone stays a plain int.
 */
package com.fenvinor.applibs.entity.model.simplecolor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Screen parameters of a simple-color card (color and gray mode, play mode, screen status and
 * type), filled from the card's "card" JSON object as its other parameter blocks are.
 */
public class ScreenParams implements Serializable {
    protected int mColorMode;
    /**
     * Gray mode starts at 1 and the others at 0, and each keeps its start value until a JSON
     * carrying its key arrives.
     */
    protected int mGrayMode = 1;
    protected int mPlayMode;
    protected int mScreenStatus;
    protected int mScreenType;

    public SimpleColorCard.ColorMode getColorMode() {
        return SimpleColorCard.ColorMode.mapIntToValue(mColorMode);
    }

    public SimpleColorCard.GrayMode getGrayMode() {
        return SimpleColorCard.GrayMode.mapIntToValue(mGrayMode);
    }

    public SimpleColorCard.PlayMode getPlayMode() {
        return SimpleColorCard.PlayMode.mapIntToValue(mPlayMode);
    }

    public int getScreenStatusVal() {
        return mScreenStatus;
    }

    public SimpleColorCard.ScreenType getScreenType() {
        return SimpleColorCard.ScreenType.mapIntToValue(mScreenType);
    }

    /**
     * Overwrites only the fields whose keys are present, so a partial object leaves the rest as
     * they were; a present value that is not a number makes getInt throw JSONException, and fields
     * set before it stay set.
     */
    public void sync(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("mColorMode")) {
            mColorMode = jsonObject.getInt("mColorMode");
        }
        if (jsonObject.has("mGrayMode")) {
            mGrayMode = jsonObject.getInt("mGrayMode");
        }
        if (jsonObject.has("mPlayMode")) {
            mPlayMode = jsonObject.getInt("mPlayMode");
        }
        if (jsonObject.has("mScreenStatus")) {
            mScreenStatus = jsonObject.getInt("mScreenStatus");
        }
        if (jsonObject.has("mScreenType")) {
            mScreenType = jsonObject.getInt("mScreenType");
        }
    }
}
