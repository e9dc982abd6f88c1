/*
 * Sends to up to three cards at a time, like a shared-task sender, except that each card gets its
 * own PlayTask. The task is found by matching the card model's play task id against the uuid of
 * the tasks given to setPlayTasks. setCardList stores the card models for that lookup, queues
 * their ids and starts sending at once, so setPlayTasks must come before it. An id added through
 * addCard finds a task only if it also appears in the stored card list. Session replies are
 * forwarded to replyHandler, and a finished card frees its slot for the next queued id.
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

public class SoftSpliceSendHandler extends Handler {

    private Handler replyHandler;
    private int messageWhat;

    /**
     * Holds the very list passed to setCardList; findPlayTask reads it each time a card starts.
     */
    private List<CardForSendModel> cards;
    private List<PlayTask> playTasks;
    private LinkedList<String> pendingIds;
    private List<String> sendingIds;

    private HashMap<String, String> passwords;

    public SoftSpliceSendHandler(Handler replyHandler, int messageWhat) {
        super(Looper.getMainLooper());
        this.replyHandler = replyHandler;
        this.messageWhat = messageWhat;
        this.playTasks = new ArrayList<>();
        this.cards = new ArrayList<>();
        this.pendingIds = new LinkedList<>();
        this.sendingIds = new ArrayList<>();
        this.passwords = new HashMap<>();
    }

    // Keeps at most three cards busy at a time.
    private synchronized void sendPending() {
        // With five ids queued, the first call starts three; each finish releases one slot and
        // starts the next id.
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
        // Removing a missing id changes nothing, but the queue is still checked for the next card.
        sendingIds.remove(id);
        sendPending();
    }

    /**
     * Scans the card models in order. For each model whose id matches, it returns the first task
     * with an equal uuid; if that model's task is absent, later models with the same id are tried.
     * Returns null when nothing matches.
     */
    private PlayTask findPlayTask(String cardId) {
        for (CardForSendModel cardModel : cards) {
            if (!cardId.equals(cardModel.getCardId())) {
                continue;
            }
            String playTaskId = cardModel.getPlayTaskId();
            for (PlayTask task : playTasks) {
                if (playTaskId.equals(task.uuid)) {
                    return task;
                }
            }
        }
        return null;
    }

    private void sendToCard(String id) {
        String password = passwords.get(id);
        Log.d("LcdSoftSpliceSendTask", "sendToCard: " + id);
        AbstractCard abstractCard = CardManager.getInstance().getCard(id);
        // The 0.1 report goes out before the task lookup, so it is sent even when no task is
        // found.
        reportProgress(id, 0.1f);
        CardSession session = new CardSession(abstractCard, this);
        session.setPassword(password);
        // A null task from findPlayTask is passed to the session unchanged.
        session.sendPlayTask(findPlayTask(id), messageWhat);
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
        // The list is kept by reference, so later changes to it by the caller affect task lookup.
        this.cards = cardList;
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

    public synchronized void setPlayTasks(List<PlayTask> tasks) {
        // Replaces the task list by reference; cards already started keep the task they were
        // given.
        playTasks = tasks;
    }

    @Override
    public void handleMessage(Message msg) {
        // The Looper recycles msg after dispatch, so a fresh copy is forwarded instead.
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
