/*
 * Sends the default screen's program to a list of cards and shows each card's progress in a
 * dialog. onViewCreated builds one send model per card with its stored password, then starts a
 * PlayTaskLoader on the default screen node while the loading page shows. onTaskLoaded switches to
 * the card list and hands the loaded task and the adapter's cards to the LcdMultiDeviceHandler,
 * which was given a ProgressHandler for its reports. The dialog cannot be cancelled while any card
 * is active, and retrying a card whose error code is 9 or 10 asks for a password first.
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

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.CardForSendModel;
import cn.fenvinor.hdlcdapp.ui.adapter.LcdSendProgramDialogAdapter;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.transmit.model.playtask.PlayTask;

import com.fenvinor.applibs.common.model.CardConfig;

import app.send.LcdMultiDeviceHandler;
import app.send.PlayTaskLoader;

import callback.PasswordCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import util.PasswordHelper;
import app.fenvinor.ProgramStore;

import lcd.control.ErrorMessages;

public class LcdSendProgramDialog extends DialogFragment implements PlayTaskLoader.TaskCallback {

    /**
     * Created in onCreateView, so it exists before sendProgram runs. It gets the play task and
     * card list in onTaskLoaded, and single cards through sendToCard.
     */
    private LcdMultiDeviceHandler sender;
    private RecyclerView cardList;
    private TextView messageText;
    private TextView titleText;
    private View loadingView;
    private View errorView;
    /**
     * Only tested for null: sendProgram does nothing when it is null, and the node sent comes from
     * the default screen instead.
     */
    private String programUuid;
    /**
     * Caller's list from newInstance, which buildCardModels turns into send models; when it is
     * null nothing is sent.
     */
    private List<CardConfig> cards;
    private LcdSendProgramDialogAdapter adapter;

    /**
     * Holds the running loader so that startSending can cancel it if a send starts again before it
     * finishes.
     */
    private PlayTaskLoader sendTask;

    /**
     * progress is the float from the message Bundle when there is one, else arg2; see
     * ProgressHandler.
     */
    private void updateProgress(final String cardId, float progress) {
        adapter.updateProgress(cardId, progress);
    }

    /**
     * Locks the dialog before the send starts; onCardError and onCardDone unlock it once the
     * adapter has no active card. password is null for a plain retry.
     */
    private void sendToCard(String cardId, String password) {
        setCancelable(false);
        sender.addCard(cardId, password);
    }

    /**
     * A null or empty list only logs and returns, so no loader starts. Cards go into the adapter
     * before loading because onTaskLoaded passes adapter.getCardList() to the sender.
     */
    private void startSending(PlayTaskNode node, List<CardForSendModel> cards) {
        if (cards == null || cards.isEmpty()) {
            Log.d("LcdSendProgramDialog", "sendProgram: card list is empty!");
            return;
        }
        adapter.setCards(cards);
        titleText.setText(R.string.send_program_with_ellipsis);
        showPage(1);
        setCancelable(false);
        if (sendTask != null) {
            sendTask.cancel(false);
        }
        sendTask = new PlayTaskLoader(this);
        sendTask.execute(node);
    }

    /**
     * Page 0 is the card list, 1 the loading view and 2 the message view, which holds both load
     * errors and the success text; any other value hides all three.
     */
    private void showPage(int page) {
        cardList.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        errorView.setVisibility(page == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * The helper is bound to this card id and passed, with this dialog, to the prompt's
     * PasswordCallback; applyPassword routes a confirmed password to onPasswordConfirmed. Without
     * a fragment manager no prompt appears.
     */
    private void requestPassword(String cardId) {
        final PasswordHelper helper = new PasswordHelper();
        helper.setCardId(cardId);

        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            DeviceLockedPwdDialog dialog = DeviceLockedPwdDialog.newInstance(cardId);
            dialog.setCallback(new PasswordCallback(this, helper, cardId));
            dialog.show(manager, "DeviceLockedPwdDialog");
        }
    }

    private void sendProgram() {
        if (programUuid == null) {
            return;
        }
        // Loaded from the default screen with this context; programUuid does not choose it.
        final PlayTaskNode playTask = ProgramStore.loadDefaultScreen(getContext());
        List<CardForSendModel> cardList = buildCardModels(cards);
        startSending(playTask, cardList);
    }

    /**
     * Returns null for a null list, which startSending treats like an empty one. One shared
     * PasswordHelper looks up each card's stored password by card id.
     */
    private List<CardForSendModel> buildCardModels(List<CardConfig> cards) {
        if (cards == null) {
            return null;
        }
        final List<CardForSendModel> cardList = new ArrayList<>();
        final PasswordHelper helper = new PasswordHelper();
        for (int i = 0; i < cards.size(); i++) {
            final CardConfig card = cards.get(i);
            final CardForSendModel model = CardForSendModel.fromCard(card);
            model.setPassword(helper.getPassword(card.getCardId()));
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
        // Taps on a card row go to onCardClicked, which either asks for a password or resends.
        adapter.setRetryListener(this::onCardClicked);
        cardList.setAdapter(adapter);
    }

    private void dismissDialog(View v) {
        dismissAllowingStateLoss();
    }

    /**
     * The password and remember choice are saved through the helper before the card is resent with
     * that password.
     */
    private void onPasswordConfirmed(PasswordHelper passwordHelper,
                                     String cardId, String password, Boolean rememberPassword) {
        passwordHelper.setRemember(rememberPassword);
        passwordHelper.setPassword(password);
        passwordHelper.save();
        sendToCard(cardId, password);
    }

    /**
     * Values sit in plain fields, not in the arguments Bundle. The second assignment replaces the
     * new empty list, so cards is the caller's list itself and may be null.
     */
    public static LcdSendProgramDialog newInstance(String programUuid, List<CardConfig> cards) {
        LcdSendProgramDialog dialog = new LcdSendProgramDialog();
        dialog.programUuid = programUuid;
        dialog.cards = new ArrayList<CardConfig>();
        dialog.cards = cards;

        return dialog;
    }

    /**
     * Example: a card with error code 9 or 10 opens the password prompt, while any other code, say
     * 3, resends at once with a null password.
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
     * The dialog becomes cancelable again only when no card is still active, so one failure among
     * several running sends keeps it locked.
     */
    private void onCardError(String cardId, int errorCode, String errorMessage) {
        adapter.markFailed(cardId, errorCode, errorMessage);
        if (adapter.isNoneActive()) {
            setCancelable(true);
        }
    }

    /**
     * When the last active card finishes, the success text and page 2 appear only if every card is
     * done. If any card failed, the list with its failures stays visible. The dialog becomes
     * cancelable in both cases.
     */
    private void onCardDone(String cardId) {
        adapter.markDone(cardId);
        if (adapter.isNoneActive()) {
            if (adapter.isAllDone()) {
                messageText.setText(getString(R.string.send_program_success));
                showPage(2);
            }
            setCancelable(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets up the window: transparent background, wrap-content size, resizing for the keyboard
        // and keeping the screen on during a send. The sender is built here with a ProgressHandler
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
        sender = new LcdMultiDeviceHandler(new ProgressHandler(this), 0);
        return inflater.inflate(R.layout.dialog_lcd_send_program, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views must be bound first, since sendProgram reaches startSending, which uses the
        // adapter, the title and the pages.
        initViews(view);
        sendProgram();
    }

    @Override
    public void onTaskLoaded(int errorCode, PlayTask task) {
        // A result that arrives after the dialog was removed is dropped.
        if (!isAdded()) {
            return;
        }
        // Code 0 means the task loaded: the list appears, and the sender gets the task and the
        // adapter's cards. Any other code shows its ErrorMessages text on page 2 and unlocks the
        // dialog.
        if (errorCode == 0) {
            showPage(0);
            sender.setPlayTask(task);
            sender.setCardList(adapter.getCardList());
        } else {
            final String errorMessage = ErrorMessages.getErrorMessage(getContext(), errorCode);
            messageText.setText(errorMessage);
            showPage(2);
            setCancelable(true);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Commits with commitAllowingStateLoss, so showing the dialog after the host has saved its
        // state does not throw as commit() would.
        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Static entry that lets a password callback reach the private onPasswordConfirmed of a given
     * dialog.
     */
    public static void applyPassword(LcdSendProgramDialog dialog, PasswordHelper passwordHelper,
                                     String cardId, String password, Boolean rememberPassword) {
        dialog.onPasswordConfirmed(passwordHelper, cardId, password, rememberPassword);
    }

    /**
     * Holds the dialog through a WeakReference so queued messages do not keep a dismissed dialog
     * in memory. It runs on the Looper of the thread that builds it in onCreateView.
     */
    private static class ProgressHandler extends Handler {

        private WeakReference<LcdSendProgramDialog> dialogRef;

        public ProgressHandler(LcdSendProgramDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            LcdSendProgramDialog dialog = dialogRef.get();
            // Messages for a dialog that was collected or is no longer added are ignored.
            if (dialog == null || !dialog.isAdded()) {
                return;
            }
            // arg1 is the error code and arg2 the integer progress. When getData() gives a Bundle,
            // cardId and a float progress are read from it, and progress defaults to 0 if its key
            // is missing. Example: arg1 0, arg2 45 and Bundle progress 45.5 update that card to
            // 45.5; arg1 0 with arg2 101 marks it done; arg1 9 marks it failed with the message
            // for 9.
            float progress = msg.arg2;
            String cardId = "";
            Bundle data = msg.getData();
            if (data != null) {
                cardId = data.getString("cardId");
                progress = data.getFloat("progress", 0f);
            }

            if (msg.arg1 == 0) {
                // The done test uses arg2, not the Bundle float, so any arg2 above 100 means the
                // card finished.
                if (msg.arg2 <= 100) {
                    dialog.updateProgress(cardId, progress);
                } else {
                    dialog.onCardDone(cardId);
                }
            } else {
                String errorMessage = ErrorMessages.getErrorMessage(dialog.getContext(), msg.arg1);
                dialog.onCardError(cardId, msg.arg1, errorMessage);
            }
        }
    }
}
