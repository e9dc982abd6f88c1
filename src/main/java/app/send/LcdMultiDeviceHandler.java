/*
 * Sends one shared PlayTask to many cards, with at most three ids in sendingIds and the rest
 * queued in order. setCardList and addCard start sending at once, so the play task should be set
 * first: a card started earlier sends whatever playTask held at that moment. Each CardSession is
 * given this handler. handleMessage forwards a copy of every reply to replyHandler and, when a
 * card finishes, frees its slot so the next queued id starts. Passwords are kept per id and handed
 * to each session.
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
import cn.fenvinor.lcd.transmit.model.playtask.PlayTask;

import com.fenvinor.applibs.entity.AbstractCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LcdMultiDeviceHandler extends Handler {

    /**
     * Every progress report and forwarded session reply goes to replyHandler, tagged with
     * messageWhat, which is also passed to each session.
     */
    private Handler replyHandler;
    private int messageWhat;

    private PlayTask playTask;
    /**
     * Ids not yet started, taken first in, first out; sendingIds holds the ids whose session is
     * still running.
     */
    private LinkedList<String> pendingIds;
    private List<String> sendingIds;

    /**
     * Ids given a null password get no entry, so their lookup in sendToCard yields null.
     */
    private HashMap<String, String> passwords;

    public LcdMultiDeviceHandler(Handler replyHandler, int messageWhat) {
        super(Looper.getMainLooper());
        this.replyHandler = replyHandler;
        this.messageWhat = messageWhat;
        this.pendingIds = new LinkedList<>();
        this.sendingIds = new ArrayList<>();
        this.passwords = new HashMap<>();
    }

    // Keeps at most three cards busy at a time.
    private synchronized void sendPending() {
        // With five ids queued, the first call starts three and stops; each later onCardFinished
        // frees one slot and starts one more.
        while (sendingIds.size() < 3) {
            String id = pendingIds.pollFirst();
            if (id == null) {
                break;
            }
            sendingIds.add(id);
            sendToCard(id);
        }
    }

    private synchronized void onCardFinished(String id) {
        // An id that is not in sendingIds frees nothing, but the queue is still checked.
        sendingIds.remove(id);
        sendPending();
    }

    private void sendToCard(String id) {
        String password = passwords.get(id);
        Log.d("LcdSendMultiDeviceTask", "sendToCard: " + id);
        AbstractCard abstractCard = CardManager.getInstance().getCard(id);
        // Progress 0.1 is reported before the session is opened, so the receiver sees the card as
        // started.
        reportProgress(id, 0.1f);
        CardSession session = new CardSession(abstractCard, this);
        session.setPassword(password);
        session.sendPlayTask(playTask, messageWhat);
    }

    private void reportProgress(String id, float progress) {
        Message msg = Message.obtain();
        msg.what = messageWhat;
        msg.arg1 = 0;
        // Only the rounded value fits in arg2 (0.1 becomes 0); the exact float travels in the
        // bundle.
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
        // Ids already in sendingIds are kept, so sessions in flight still count against the limit
        // of three.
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

    public synchronized void setPlayTask(PlayTask playTask) {
        this.playTask = playTask;
    }

    @Override
    public void handleMessage(Message msg) {
        // The Looper recycles msg after handleMessage returns, so a copy is sent rather than the
        // original.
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
