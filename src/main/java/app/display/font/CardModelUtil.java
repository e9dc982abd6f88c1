package app.display.font;

import com.fenvinor.applibs.common.model.CardConfig;
import com.fenvinor.applibs.entity.AbstractCard;

/**
 * Card rows for the device lists, made from the cards discovery holds.
 */
public class CardModelUtil {

    /** A list row of the card: id, name, address, size, model, type, online state, run state. */
    public static CardConfig toCardConfig(AbstractCard card) {
        CardConfig config = new CardConfig(card.getCardId(), card.getName(), card.getIpAddress(),
                card.getHeight(), card.getWidth(), card.getModelName(), card.getLastUpdateTime(),
                card.getType().ordinal(), String.valueOf(card.isOnline()), card.getScreenStatus());
        config.setFirmwareVersion(card.getVersion());
        if (card.getModel() != null) {
            config.setModelId(card.getModel().getId());
        }
        return config;
    }
}
