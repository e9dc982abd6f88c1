package app.display.font;

import cn.fenvinor.hdlcdapp.entity.event.DeviceChangeEvent;

import com.fenvinor.applibs.entity.AbstractCard;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cards found on the network, by card id, and the one the user has selected. Selecting a
 * card, or asking for a refresh, posts a DeviceChangeEvent with the current card (null when it is
 * not known).
 */
public class CardManager {
    private static final CardManager INSTANCE = new CardManager();

    /**
     * Insertion order is kept, so getCards lists cards in the order they were first added.
     */
    private final Map<String, AbstractCard> cards = new LinkedHashMap<>();
    private String currentCardId;

    private CardManager() {
    }

    public static CardManager getInstance() {
        return INSTANCE;
    }

    /** Adds the card, or replaces the one with the same id. */
    public synchronized void addCard(AbstractCard card) {
        cards.put(card.getCardId(), card);
    }

    public synchronized AbstractCard getCard(String cardId) {
        return cardId == null ? null : cards.get(cardId);
    }

    public synchronized List<AbstractCard> getCards() {
        return new ArrayList<>(cards.values());
    }

    public synchronized AbstractCard getCurrentDevice() {
        return getCard(currentCardId);
    }

    /**
     * The lock is held only while the id changes; the event is posted without it.
     */
    public void selectDevice(String cardId) {
        synchronized (this) {
            currentCardId = cardId;
        }
        refreshDevices();
    }

    public void refreshDevices() {
        // The event carries the card as it is at posting time. It is null when nothing is selected
        // or the id was never added.
        EventBus.getDefault().post(new DeviceChangeEvent(getCurrentDevice()));
    }
}
