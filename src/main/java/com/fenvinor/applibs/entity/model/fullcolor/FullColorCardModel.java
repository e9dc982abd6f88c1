package com.fenvinor.applibs.entity.model.fullcolor;

import androidx.annotation.NonNull;

import com.fenvinor.applibs.entity.CardModel;
import com.fenvinor.applibs.entity.enumeration.CardType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hardware model of a full-color card, read from the model JSON; "lcd" marks the LCD player series.
 */
public class FullColorCardModel extends CardModel {
    private final boolean mLcdSerials;

    public FullColorCardModel(@NonNull JSONObject jsonObject) throws JSONException {
        super(CardType.FULL_COLOR, jsonObject);
        // A model without an "lcd" key, or with a value that can't be read as a boolean, counts as
        // not LCD series.
        mLcdSerials = jsonObject.optBoolean("lcd", false);
    }

    public boolean isLcdSerials() {
        return mLcdSerials;
    }
}
