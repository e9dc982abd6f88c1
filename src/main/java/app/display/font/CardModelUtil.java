package app.display.font;

import com.fenvinor.applibs.common.model.CardConfig;
import com.fenvinor.applibs.entity.AbstractCard;
import com.fenvinor.applibs.entity.CardModel;

/**
 * Card rows for the device lists, made from the cards discovery holds, and the limits of a card
 * model.
 */
public class CardModelUtil {

    /** A list row of the card: id, name, address, size, model, type, online state, run state. */
    public static CardConfig toCardConfig(AbstractCard card) {
        // CardConfig takes the height before the width. The type goes in as its ordinal and the
        // online state as the string "true" or "false".
        CardConfig config = new CardConfig(card.getCardId(), card.getName(), card.getIpAddress(),
                card.getHeight(), card.getWidth(), card.getModelName(), card.getLastUpdateTime(),
                card.getType().ordinal(), String.valueOf(card.isOnline()), card.getScreenStatus());
        config.setFirmwareVersion(card.getVersion());
        // A card whose model byte the registry does not define has no model, and its model id
        // stays unset.
        if (card.getModel() != null) {
            config.setModelId(card.getModel().getId());
        }
        return config;
    }

    /**
     * How many video areas a program may hold on that card model: the videos its first
     * video_support option allows (both sizes together, as CardModel counts them). A model the
     * registry does not define, or defines without video data, plays one video area.
     */
    public static int getMaxVideoAreaCount(String cardModel) {
        for (CardModel model : CardModelRegistry.getInstance().getCardModels()) {
            // The name must match exactly, including case.
            if (model.getName().equals(cardModel) && model.isSupportVideo()) {
                int count = 0;
                // This counts up until the model refuses the next area. For example, allowing
                // counts 0 and 1 but not 2 gives 2.
                while (model.isSupportAddVideoArea(count)) {
                    count++;
                }
                return count;
            }
        }
        return 1;
    }
}
