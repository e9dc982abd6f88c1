/*
 * Pushes per-card PlaySettings to up to three cards at a time, taking each card's settings from
 * the models given to setTimeSetModels and matching on card id. setCardList and addCard start
 * sending at once and the settings are looked up as each card starts, so setTimeSetModels must be
 * called first. Session replies are forwarded as copies to replyHandler, and a card's slot is
 * freed on an error or on progress beyond 100. When nothing is queued or in flight, replyHandler
 * gets a bundle with setAll set to true. Cards unknown to CardManager, or with no settings, are
 * dropped without waiting for a reply.
 */
package app.send;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.control.CardSession;
import app.display.font.CardManager;

import cn.fenvinor.hdlcdapp.entity.model.CardForSendModel;
import cn.fenvinor.hdlcdapp.entity.model.LCSetTimeSendModel;

import com.fenvinor.applibs.entity.AbstractCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import lcd.control.PlaySettings;

public class TimeSetMultiDeviceHandler extends Handler {

    private Handler replyHandler;
    private int messageWhat;

    /**
     * Ids not yet started; sendingIds holds at most three ids whose session has not finished.
     */
    private LinkedList<String> pendingIds;
    private List<String> sendingIds;

    private HashMap<String, String> passwords;
    /**
     * Unlike the other fields, this stays null until setTimeSetModels is called.
     */
    private List<LCSetTimeSendModel> timeSetModels;

    public TimeSetMultiDeviceHandler(Handler replyHandler, int messageWhat) {
        super(Looper.getMainLooper());
        this.replyHandler = replyHandler;
        this.messageWhat = messageWhat;

        this.pendingIds = new LinkedList<>();
        this.sendingIds = new ArrayList<>();
        this.passwords = new HashMap<>();
    }

    // Keeps at most three cards busy; reports "setAll" once nothing is left.
    private synchronized void sendPending() {
        // With two queued cards that both lack settings, each is started and released inside the
        // same loop, and then the empty queue and empty sendingIds send setAll, all within one
        // call.
        while (sendingIds.size() < 3) {
            String id = pendingIds.pollFirst();
            if (id == null) {
                if (sendingIds.size() == 0) {
                    Message message = Message.obtain();
                    message.what = messageWhat;
                    Bundle data = new Bundle();
                    data.putBoolean("setAll", true);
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
     * The first model whose card id equals id wins; null means no model is listed for the card.
     */
    private PlaySettings findScreenSyncInfo(String id) {
        for (LCSetTimeSendModel model : timeSetModels) {
            if (model.getCardId().equals(id)) {
                return model.getScreenSyncInfo();
            }
        }
        return null;
    }

    /**
     * Called only from sendPending, which holds the lock while sendingIds is changed here.
     */
    private void sendToCard(String id) {
        String password = passwords.get(id);
        Log.d("TimeMultiDeviceHandler", "sendToCard: " + id);
        AbstractCard abstractCard = CardManager.getInstance().getCard(id);
        // This report comes before the checks below, so a card that is then dropped still gets a
        // 0.1 progress message.
        reportProgress(id, 0.1f);
        // This return frees the id's slot in sendingIds, so the sending loop moves on to the next
        // card.
        if (abstractCard == null || id == null) {
            sendingIds.remove(id);
            return;
        }
        CardSession session = new CardSession(abstractCard, this);
        session.setPassword(password);
        PlaySettings st = findScreenSyncInfo(id);
        // No settings for the card means arg1 100 is reported without a card id, and the card is
        // then released so the sending loop moves on to the next card.
        if (st == null) {
            Message msg = Message.obtain();
            msg.what = messageWhat;
            msg.arg1 = 100;
            replyHandler.sendMessage(msg);
            sendingIds.remove(id);
        } else {
            // On this path the slot stays taken until a reply with nonzero arg1 or arg2 above 100
            // reaches handleMessage.
            session.setPlayerSettings(st, messageWhat);
        }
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

    public synchronized void addCard(String id, String password) {
        this.pendingIds.add(id);
        if (password != null) {
            this.passwords.put(id, password);
        }
        sendPending();
    }

    public synchronized void setCardList(List<CardForSendModel> cardList) {
        // Only the queue and passwords are reset; cards in flight keep their slots.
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
     * Stored by reference and read when each card starts, so it must hold every card's settings
     * before sending begins.
     */
    public void setTimeSetModels(List<LCSetTimeSendModel> timeSetModels) {
        this.timeSetModels = timeSetModels;
    }

    @Override
    public void handleMessage(Message msg) {
        // The Looper recycles msg after dispatch, so a copy is forwarded to replyHandler.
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
            if (msg.arg2 > 100) {
                onCardFinished(cardId);
            }
        } else {
            onCardFinished(cardId);
        }
    }
}
