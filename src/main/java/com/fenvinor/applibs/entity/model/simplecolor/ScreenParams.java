package com.fenvinor.applibs.entity.model.simplecolor;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Screen parameters of a simple-color card, read from its "card" JSON object: colour, gray and play
 * mode, screen status and screen type. Absent keys leave the current values.
 */
public class ScreenParams implements Serializable {
    private SimpleColorCard.ColorMode colorMode = SimpleColorCard.ColorMode.SINGLE;
    private SimpleColorCard.GrayMode grayMode = SimpleColorCard.GrayMode.OneBit;
    private SimpleColorCard.PlayMode playMode = SimpleColorCard.PlayMode.DEFAULT;
    private SimpleColorCard.ScreenType screenType = SimpleColorCard.ScreenType.NORMAL;
    private int screenStatusVal;

    public ScreenParams() {
    }

    public SimpleColorCard.ColorMode getColorMode() {
        return colorMode;
    }

    public SimpleColorCard.GrayMode getGrayMode() {
        return grayMode;
    }

    public SimpleColorCard.PlayMode getPlayMode() {
        return playMode;
    }

    public int getScreenStatusVal() {
        return screenStatusVal;
    }

    public SimpleColorCard.ScreenType getScreenType() {
        return screenType;
    }

    public void sync(@NonNull JSONObject card) {
        if (card.has("colorMode")) {
            colorMode = SimpleColorCard.ColorMode.mapIntToValue(card.optInt("colorMode"));
        }
        if (card.has("grayMode")) {
            grayMode = SimpleColorCard.GrayMode.mapIntToValue(card.optInt("grayMode"));
        }
        if (card.has("playMode")) {
            playMode = SimpleColorCard.PlayMode.mapIntToValue(card.optInt("playMode"));
        }
        if (card.has("screenStatus")) {
            screenStatusVal = card.optInt("screenStatus");
        }
        if (card.has("screenType")) {
            screenType = SimpleColorCard.ScreenType.mapIntToValue(card.optInt("screenType"));
        }
    }
}
