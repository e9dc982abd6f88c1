package util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.fenvinor.hdlcdapp.HDApplication;

/**
 * The device-lock passwords the user chose to remember, one per card id. setCardId, setPassword
 * and setRemember prepare an entry; save() stores it when remembered and forgets the card's
 * password otherwise.
 */
public class PasswordHelper {
    private static final String PREFS = "card_passwords";

    private String cardId;
    private String password;
    private boolean remember;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRemember(Boolean remember) {
        // A null Boolean counts as not remembered, so save() then removes the card's stored
        // password.
        this.remember = remember != null && remember;
    }

    /** The remembered password of that card, or null. */
    public String getPassword(String cardId) {
        return prefs().getString(cardId, null);
    }

    public void save() {
        // Without a card id there is no key, so nothing is stored or removed.
        if (cardId == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        if (remember) {
            editor.putString(cardId, password);
        } else {
            editor.remove(cardId);
        }
        // apply() writes to disk later, but getPassword sees the new value at once.
        editor.apply();
    }

    private static SharedPreferences prefs() {
        return HDApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
