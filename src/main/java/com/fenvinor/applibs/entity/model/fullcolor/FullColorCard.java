package com.fenvinor.applibs.entity.model.fullcolor;

import androidx.annotation.NonNull;

import com.fenvinor.applibs.entity.AbstractCard;
import com.fenvinor.applibs.entity.enumeration.CardType;

import org.json.JSONObject;

/**
 * A full-color (LCD) card as found by discovery: the discovery JSON also carries its firmware
 * versions ("version": fpga, main) and whether its screen is on ("card": isScreenOpen).
 */
public class FullColorCard extends AbstractCard {
    private String mVersion;
    private int mScreenStatus;

    public FullColorCard(String cardId) {
        super(CardType.FULL_COLOR, cardId);
    }

    @Override
    public int getScreenStatus() {
        return mScreenStatus;
    }

    /**
     * The main firmware version, or null until a card info reply has been received.
     */
    @Override
    public String getVersion() {
        return mVersion;
    }

    @Override
    public void sync(@NonNull JSONObject jsonObject) {
        super.sync(jsonObject);
        JSONObject version = jsonObject.optJSONObject("version");
        // A reply without "version" or "main" keeps the previous value, so a partial reply never
        // clears a known version.
        if (version != null && version.has("main")) {
            mVersion = version.optString("main");
        }
        JSONObject card = jsonObject.optJSONObject("card");
        // Likewise the screen status stays as it was, 0 at first, until a reply carries
        // card.isScreenOpen.
        if (card != null && card.has("isScreenOpen")) {
            mScreenStatus = card.optInt("isScreenOpen");
        }
    }
}
