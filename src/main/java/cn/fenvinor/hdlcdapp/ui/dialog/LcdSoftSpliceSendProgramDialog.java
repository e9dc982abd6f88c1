/*
 * Sends a soft-splice program to several cards, pairing each card with one play task node and
 * showing progress per card. sendProgram copies the default soft screen with only the given
 * program names, takes its soft-splice play task nodes and builds one send model per card id,
 * matched by list position. A PlayTaskListLoader turns the node array into PlayTask objects, and
 * onTasksLoaded hands them and the adapter's cards to the SoftSpliceSendHandler, which reports
 * through a SoftSpliceProgressHandler. If any card is unknown or offline, a toast appears and the
 * dialog closes without sending. While a card is active the dialog cannot be cancelled.
 */
package cn.fenvinor.hdlcdapp.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.display.font.CardManager;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.CardForSendModel;
import cn.fenvinor.hdlcdapp.ui.adapter.LcdSendProgramDialogAdapter;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.transmit.model.playtask.PlayTask;

import com.fenvinor.applibs.entity.AbstractCard;

import app.send.PlayTaskListLoader;
import app.send.SoftSpliceSendHandler;

import callback.SoftSplicePasswordCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import util.PasswordHelper;
import app.fenvinor.ProgramStore;
import app.fenvinor.ToastUtil;

import lcd.control.ErrorMessages;

public class LcdSoftSpliceSendProgramDialog extends DialogFragment implements PlayTaskListLoader.TasksCallback {
    /**
     * Created in onCreateView, before sendProgram runs. It takes the task list and card list in
     * onTasksLoaded, and single retries through sendToCard.
     */
    private SoftSpliceSendHandler sender;
    private RecyclerView cardList;
    private TextView messageText;
    private TextView titleText;
    private View loadingView;
    private View errorView;
    /**
     * sendProgram stops if this or programNames is null.
     */
    private String programUuid;
    /**
     * Names of the programs kept when the default soft screen is copied.
     */
    private List<String> programNames;
    /**
     * Card ids in the order that pairs them with the soft-splice play tasks: card i gets task i.
     */
    private List<String> cardIds;
    private LcdSendProgramDialogAdapter adapter;

    /**
     * Holds the running loader so a repeated start can cancel it first.
     */
    private PlayTaskListLoader sendTask;

    /**
     * progress is the Bundle float when there is one; see SoftSpliceProgressHandler.
     */
    private void updateProgress(final String cardId, float progress) {
        adapter.updateProgress(cardId, progress);
    }

    /**
     * Locks the dialog before the send; onCardError and onCardDone unlock it once no card is
     * active. password is null for a plain retry.
     */
    private void sendToCard(String cardId, String password) {
        setCancelable(false);
        sender.addCard(cardId, password);
    }

    /**
     * A null or empty card list only logs and returns. Cards are set on the adapter before the
     * loader starts because onTasksLoaded passes adapter.getCardList() to the sender.
     */
    private void startSending(PlayTaskNode[] nodes, List<CardForSendModel> cards) {
        if (cards == null || cards.isEmpty()) {
            Log.d("LcdSoftSpliceProgram", "sendProgram: card list is empty!");
            return;
        }
        adapter.setCards(cards);
        titleText.setText(R.string.send_program_with_ellipsis);
        showPage(1);
        setCancelable(false);
        if (sendTask != null) {
            sendTask.cancel(false);
        }
        sendTask = new PlayTaskListLoader(this);
        sendTask.execute(nodes);
    }

    /**
     * 0 shows the card list, 1 the loading view and 2 the message view for errors or success;
     * other values hide all three.
     */
    private void showPage(int page) {
        cardList.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        errorView.setVisibility(page == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds a helper to this card and passes it, with this dialog, to the
     * SoftSplicePasswordCallback; applyPassword carries a confirmed password back. No prompt
     * appears without a fragment manager.
     */
    private void requestPassword(String cardId) {
        final PasswordHelper helper = new PasswordHelper();
        helper.setCardId(cardId);

        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            DeviceLockedPwdDialog dialog = DeviceLockedPwdDialog.newInstance(cardId);
            dialog.setCallback(new SoftSplicePasswordCallback(this, helper, cardId));
            dialog.show(manager, "DeviceLockedPwdDialog");
        }
    }

    private void sendProgram() {
        if (programUuid == null || programNames == null) {
            return;
        }
        final PlayTaskNode root = ProgramStore.loadDefaultSoftScreen(getContext());
        // A missing default soft screen stops the send here with no message.
        if (root == null) {
            return;
        }
        // copyWithPrograms gets the names as an array, and the play task list is taken from the
        // copy, not from root.
        final PlayTaskNode programRoot = root.copyWithPrograms(programNames.toArray(new String[0]));
        List<PlayTaskNode> playTaskList = programRoot.getSoftSplicePlayTasks();
        List<CardForSendModel> cardList = buildCardModels(cardIds, playTaskList);
        // A null from buildCardModels (a null input, or a card that is unknown or offline) shows a
        // toast and closes the dialog before anything is sent.
        if (cardList == null) {
            ToastUtil.show(R.string.wait_for_card_online);
            dismissAllowingStateLoss();
            return;
        }
        startSending(playTaskList.toArray(new PlayTaskNode[0]), cardList);
    }

    /**
     * Every card must be known to CardManager and online; the first failing id aborts the whole
     * list with null. Card i gets the uuid of play task i. Example: three ids and two tasks give
     * three models, the third without a play task id; if the second id is offline, null comes back
     * instead.
     */
    private List<CardForSendModel> buildCardModels(List<String> cardIds, List<PlayTaskNode> playTaskList) {
        if (cardIds == null || playTaskList == null) {
            return null;
        }
        final List<CardForSendModel> cardList = new ArrayList<>();
        final CardManager manager = CardManager.getInstance();
        final PasswordHelper helper = new PasswordHelper();
        for (int i = 0; i < cardIds.size(); i++) {
            final String cardId = cardIds.get(i);
            final AbstractCard card = manager.getCard(cardId);
            if (card == null || !card.isOnline()) {
                Log.d("LcdSoftSpliceProgram", "initData: card not found: " + cardId);
                return null;
            }

            final CardForSendModel model = CardForSendModel.fromCard(card);
            // One shared helper looks up the stored password for each card id.
            model.setPassword(helper.getPassword(cardId));
            if (i < playTaskList.size()) {
                model.setPlayTaskId(playTaskList.get(i).getUuid());
            }
            cardList.add(model);
        }
        return cardList;
    }

    private void initViews(final View root) {
        titleText = root.findViewById(R.id.tv_title);
        loadingView = root.findViewById(R.id.layout_loading);
        cardList = root.findViewById(R.id.rv_card_list);
        messageText = root.findViewById(R.id.tv_message);
        errorView = root.findViewById(R.id.layout_error);

        // Close dismisses directly, so it works even while the dialog is not cancelable.
        root.findViewById(R.id.tv_bt_close).setOnClickListener(this::dismissDialog);

        cardList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LcdSendProgramDialogAdapter();
        // Row taps go to onCardClicked, which asks for a password or resends.
        adapter.setRetryListener(this::onCardClicked);
        cardList.setAdapter(adapter);
    }

    private void dismissDialog(View v) {
        dismissAllowingStateLoss();
    }

    /**
     * Saves the password and remember flag through the helper, then resends this card with that
     * password.
     */
    private void onPasswordConfirmed(PasswordHelper passwordHelper,
                                     String cardId, String password, Boolean rememberPassword) {
        passwordHelper.setRemember(rememberPassword);
        passwordHelper.setPassword(password);
        passwordHelper.save();
        sendToCard(cardId, password);
    }

    /**
     * The lists are kept by reference in plain fields, not in the arguments Bundle; cardSnList
     * becomes cardIds.
     */
    public static LcdSoftSpliceSendProgramDialog newInstance(String programUuid, List<String> programNames, List<String> cardSnList) {
        LcdSoftSpliceSendProgramDialog dialog = new LcdSoftSpliceSendProgramDialog();
        dialog.programUuid = programUuid;
        dialog.programNames = programNames;
        dialog.cardIds = cardSnList;

        return dialog;
    }

    /**
     * Error code 9 or 10 opens the password prompt; any other code, for example 3, resends with a
     * null password.
     */
    private void onCardClicked(CardForSendModel item) {
        switch (item.getErrorCode()) {
            case 9:
            case 10: {
                requestPassword(item.getCardId());
            }
            break;
            default: {
                sendToCard(item.getCardId(), null);
            }
            break;
        }
    }

    /**
     * The dialog stays locked while any other card is still active, and becomes cancelable only
     * when none is.
     */
    private void onCardError(String cardId, int errorCode, String errorMessage) {
        adapter.markFailed(cardId, errorCode, errorMessage);
        if (adapter.isNoneActive()) {
            setCancelable(true);
        }
    }

    /**
     * When the last active card ends, page 2 shows the success text only if every card is done.
     * Otherwise the list with its failures stays, and the dialog becomes cancelable in both cases.
     * The text is read through the application context.
     */
    private void onCardDone(String cardId) {
        adapter.markDone(cardId);
        if (adapter.isNoneActive()) {
            if (adapter.isAllDone()) {
                messageText.setText(HDApplication.getContext().getString(R.string.send_program_success));
                showPage(2);
            }
            setCancelable(true);
        }
    }

    @Override
    public void onTasksLoaded(int errorCode, List<PlayTask> tasks) {
        // Results arriving after the dialog was removed are ignored. Code 0 shows the list and
        // gives the sender all tasks and the adapter's cards. Any other code shows its
        // ErrorMessages text on page 2 and unlocks the dialog.
        if (!isAdded()) {
            return;
        }
        if (errorCode == 0) {
            showPage(0);
            sender.setPlayTasks(tasks);
            sender.setCardList(adapter.getCardList());
        } else {
            final String errorMessage = ErrorMessages.getErrorMessage(getContext(), errorCode);
            messageText.setText(errorMessage);
            showPage(2);
            setCancelable(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets up a transparent, wrap-content window that resizes for the keyboard and keeps the
        // screen on. The sender is built here, before onViewCreated starts loading, with a handler
        // that holds this dialog weakly.
        final Dialog dialog = requireDialog();
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sender = new SoftSpliceSendHandler(new SoftSpliceProgressHandler(this), 0);
        return inflater.inflate(R.layout.dialog_lcd_send_program, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are bound first because sendProgram reaches startSending, which needs the adapter,
        // the title and the pages.
        initViews(view);
        sendProgram();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // commitAllowingStateLoss avoids the exception that commit() throws once the host's state
        // is saved.
        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Static entry that lets a password callback call the private onPasswordConfirmed.
     */
    public static void applyPassword(LcdSoftSpliceSendProgramDialog dialog, PasswordHelper passwordHelper,
                                     String cardId, String password, Boolean rememberPassword) {
        dialog.onPasswordConfirmed(passwordHelper, cardId, password, rememberPassword);
    }

    /**
     * Keeps a WeakReference so queued messages don't hold a dismissed dialog; messages for a
     * collected or detached dialog are dropped.
     */
    private static class SoftSpliceProgressHandler extends Handler {

        private WeakReference<LcdSoftSpliceSendProgramDialog> dialogRef;

        public SoftSpliceProgressHandler(LcdSoftSpliceSendProgramDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            LcdSoftSpliceSendProgramDialog dialog = dialogRef.get();
            if (dialog == null || !dialog.isAdded()) {
                return;
            }
            // arg1 is the error code and arg2 the integer progress; a Bundle from getData()
            // supplies cardId and a float progress that defaults to 0. Example: arg1 0 with arg2
            // 60 updates progress, arg1 0 with arg2 101 marks the card done, and a nonzero arg1
            // marks it failed.
            float progress = msg.arg2;
            String cardId = "";
            Bundle data = msg.getData();
            if (data != null) {
                cardId = data.getString("cardId");
                progress = data.getFloat("progress", 0f);
            }

            if (msg.arg1 == 0) {
                if (msg.arg2 <= 100) {
                    dialog.updateProgress(cardId, progress);
                } else {
                    dialog.onCardDone(cardId);
                }
            } else {
                // The error text comes from the application context, not the dialog's.
                String errorMessage = ErrorMessages.getErrorMessage(HDApplication.getContext(), msg.arg1);
                dialog.onCardError(cardId, msg.arg1, errorMessage);
            }
        }
    }
}
