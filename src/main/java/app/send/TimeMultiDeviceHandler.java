/*
 * Asks up to three cards at a time for their settings through CardSession.requestSettings and
 * queues the rest. Session replies come back to this handler, which forwards a copy to
 * replyHandler and frees a card's slot on an error or on progress beyond 100. When the queue is
 * empty and no card is in flight, replyHandler gets a message whose bundle has getAll set to true.
 * An id that CardManager does not know is answered at once and dropped, without opening a session.
 */
package app.send;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.control.CardSession;
import app.display.font.CardManager;

import cn.fenvinor.hdlcdapp.entity.model.CardForSendModel;

import com.fenvinor.applibs.entity.AbstractCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import util.LogUtils;

public class TimeMultiDeviceHandler extends Handler {

    private Handler replyHandler;
    private int messageWhat;

    /**
     * Queue of ids still to be asked; sendingIds holds the ids with a request in flight, at most
     * three of them.
     */
    private LinkedList<String> pendingIds;
    private List<String> sendingIds;

    private HashMap<String, String> passwords;

    public TimeMultiDeviceHandler(Handler replyHandler, int messageWhat) {
        super(Looper.getMainLooper());
        this.replyHandler = replyHandler;
        this.messageWhat = messageWhat;
        this.pendingIds = new LinkedList<>();
        this.sendingIds = new ArrayList<>();
        this.passwords = new HashMap<>();
    }

    // Keeps at most three cards busy; reports "getAll" once nothing is left.
    private synchronized void sendPending() {
        while (sendingIds.size() < 3) {
            String id = pendingIds.pollFirst();
            if (id == null) {
                // With four cards, the first call starts three; the first finish starts the
                // fourth, and the finish that empties sendingIds sends getAll. An empty card list
                // sends getAll straight away.
                if (sendingIds.size() == 0) {
                    Message message = Message.obtain();
                    message.what = messageWhat;
                    Bundle data = new Bundle();
                    data.putBoolean("getAll", true);
                    message.setData(data);
                    replyHandler.sendMessage(message);
                }
                break;
            }
            sendingIds.add(id);
            sendToCard(id);
        }
    }

    private synchronized void onCardFinished(String id) {
        sendingIds.remove(id);
        sendPending();
    }

    /**
     * Called only from sendPending, so the changes to sendingIds below happen under the handler's
     * lock.
     */
    private void sendToCard(String id) {
        String password = passwords.get(id);
        LogUtils.debug("TimeMultiDeviceHandler", "sendToCard: " + id);
        AbstractCard abstractCard = CardManager.getInstance().getCard(id);
        // An unknown card is released after its arg1 100 reply is sent, and the calling loop
        // then starts the next card; that reply carries no card id.
        if (abstractCard == null) {
            Message msg = Message.obtain();
            msg.what = messageWhat;
            msg.arg1 = 100;
            replyHandler.sendMessage(msg);
            sendingIds.remove(id);
            return;
        }
        // The 0.1 report is made only for cards that exist, after the null check above.
        reportProgress(id, 0.1f);
        CardSession session = new CardSession(abstractCard, this);
        session.setPassword(password);
        // The session was built with this handler, so its replies reach handleMessage and end up
        // forwarded.
        session.requestSettings(messageWhat);
    }

    private void reportProgress(String id, float progress) {
        Message msg = Message.obtain();
        msg.what = messageWhat;
        msg.arg1 = 0;
        msg.arg2 = Math.round(progress);
        Bundle bundle = new Bundle();
        bundle.putString("cardId", id);
        bundle.putFloat("progress", progress);
        msg.setData(bundle);
        replyHandler.sendMessage(msg);
    }

    public synchronized void setCardList(List<CardForSendModel> cardList) {
        // Ids in flight are kept, so a new list waits for their slots.
        this.pendingIds.clear();
        this.passwords.clear();
        for (int i = 0; i < cardList.size(); i++) {
            CardForSendModel card = cardList.get(i);
            this.pendingIds.add(card.getCardId());
            if (card.getPassword() != null) {
                this.passwords.put(card.getCardId(), card.getPassword());
            }
        }
        sendPending();
    }

    /**
     * Adding a card after getAll was sent starts sending again, and getAll is sent again once that
     * card finishes.
     */
    public synchronized void addCard(String id, String password) {
        this.pendingIds.add(id);
        if (password != null) {
            this.passwords.put(id, password);
        }
        sendPending();
    }

    @Override
    public void handleMessage(Message msg) {
        // The Looper recycles msg after handleMessage returns, so only a copy can be forwarded.
        Message copy = Message.obtain();
        copy.copyFrom(msg);
        replyHandler.sendMessage(copy);

        String cardId = null;
        Bundle data = msg.getData();
        if (data != null) {
            cardId = data.getString("cardId");
        }
        // A card is done on an error or once its progress passes 100.
        if (msg.arg1 == 0) {
            // Progress 100 keeps the slot; 101 or more releases it.
            if (msg.arg2 > 100) {
                onCardFinished(cardId);
            }
        } else {
            onCardFinished(cardId);
        }
    }
}
