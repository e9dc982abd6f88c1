package app.display.font;

import com.fenvinor.applibs.common.model.CardConfig;
import com.fenvinor.applibs.entity.AbstractCard;
import com.fenvinor.applibs.entity.CardModel;

/**
 * Turns a found card into the row the device lists show.
 */
public final class CardModelUtil {
    private CardModelUtil() {
    }

    /**
     * The card's id, name, address, size, model, last update, type (its ordinal), online state
     * ("true"/"false"), screen status as the run state, and firmware version.
     */
    public static CardConfig toCardConfig(AbstractCard card) {
        CardConfig config = new CardConfig(card.getCardId(), card.getName(), card.getIpAddress(),
                card.getHeight(), card.getWidth(), card.getModelName(), card.getLastUpdateTime(),
                card.getType().ordinal(), String.valueOf(card.isOnline()), card.getScreenStatus());
        CardModel model = card.getModel();
        if (model != null) {
            config.setModelId(model.getId());
        }
        config.setFirmwareVersion(card.getVersion());
        return config;
    }
}
