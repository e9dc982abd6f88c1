/*
 * Shows the time-sync settings of the cards bound to the saved default soft screen and lets the
 * user push one sync mode to all of them. On view creation the saved BindCardInfo list is loaded
 * and turned into send models and row models. These go to a reader handler whose replies come
 * through GetResultHandler and fill each row and the host field. Confirming through the button
 * group builds one settings model per card for a writer handler, whose replies come through
 * SendResultHandler and mark rows. Once every row is settled, the rows are copied back into the
 * saved list and persisted, and the host activity closes.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.KeyboardUtils;
import util.LogUtils;

import app.display.font.CardManager;
import app.send.TimeMultiDeviceHandler;
import app.send.TimeSetMultiDeviceHandler;

import dialog.LoadingDialog;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseFragment;
import cn.fenvinor.hdlcdapp.entity.model.CardForSendModel;
import cn.fenvinor.hdlcdapp.entity.model.LCSetTimeSendModel;
import cn.fenvinor.hdlcdapp.entity.model.LcdSoftBindCardInfoModel;
import cn.fenvinor.hdlcdapp.ui.adapter.SoftScreenDeviceSyncAdapter;
import cn.fenvinor.hdlcdapp.ui.dialog.DeviceLockedPwdDialog;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.view.ButtonGroup;

import com.fenvinor.applibs.entity.AbstractCard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import util.PasswordHelper;
import app.fenvinor.ProgramStore;
import app.fenvinor.ToastUtil;

import bind.BindCardInfo;
import lcd.control.ErrorMessages;
import lcd.control.PlaySettings;
import lcd.control.TimeSettings;

/**
 * Handlers are created in onCreateView with no explicit looper, so their callbacks run on the
 * thread that created them, the same one that touches the views here.
 */
public class SoftScreenSyncFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RelativeLayout clientModeLayout;
    private RelativeLayout serverModeLayout;
    private RelativeLayout passwordLayout;
    private ImageView clientCheckIcon;
    private ImageView serverCheckIcon;
    private EditText ntpHostInput;
    private TextView ntpButton;
    private SoftScreenDeviceSyncAdapter syncAdapter;
    private LinearLayout emptyView;
    private ButtonGroup modeGroup;
    /**
     * Replaced by every showProgressDialog call; dismissProgressDialog checks isShowing, so it may
     * be called when nothing is on screen.
     */
    private LoadingDialog progressDialog;

    /**
     * Reads the current settings from the cards; it is created with GetResultHandler, so its
     * replies land there.
     */
    private TimeMultiDeviceHandler cardSyncSender;
    /**
     * Writes new settings; created with SendResultHandler, which receives its replies.
     */
    private TimeSetMultiDeviceHandler syncController;

    /**
     * Rebuilt by each buildSyncModels call, one entry per row in boundCards.
     */
    private List<LCSetTimeSendModel> syncModels;
    /**
     * Send models for the saved cards; initData can leave this null when nothing is saved, which
     * startSync checks.
     */
    private List<CardForSendModel> cardList;
    /**
     * Row models shown by the adapter, appended in the same order as savedCardInfos; saveSyncInfo
     * relies on that index match.
     */
    private List<LcdSoftBindCardInfoModel> boundCards;
    /**
     * Starts as an empty list and is replaced by the stored task node's list when one exists.
     */
    private ArrayList<BindCardInfo> savedCardInfos;
    /**
     * Refilled on each save with the updated saved objects before being stored on the task node.
     */
    private ArrayList<BindCardInfo> selectedCardInfos;
    private PlayTaskNode taskNode;

    /**
     * 0 for the client row, 1 for the server row; stays 0 until a row is clicked.
     */
    private int syncMode;
    /**
     * Static, so shared by all instances; holds the last setAll value read by SendResultHandler.
     */
    private static boolean setAllFlag;
    /**
     * Static like setAllFlag; holds the last getAll value read by GetResultHandler.
     */
    private static boolean getAllFlag;
    /**
     * Cleared by the first successful read reply; while it is true, startSync refuses to send.
     */
    private boolean syncInfoPending = true;
    /**
     * Set by buildSendList when nothing is saved or a saved card is unknown to CardManager;
     * initData then picks list visibility from savedCardInfos instead of cardList.
     */
    private boolean emptyCardList = false;

    /**
     * Copies each row's values onto the saved BindCardInfo at the same index, then stores the list
     * on the task node and persists it. Row i must match saved entry i, which holds because
     * buildBoundCards appends exactly one row per saved entry, in order.
     */
    private void saveSyncInfo(List<LcdSoftBindCardInfoModel> boundCards) {
        selectedCardInfos.clear();
        for (int i = 0; i < boundCards.size(); i++) {
            LcdSoftBindCardInfoModel boundCard = boundCards.get(i);
            // Reuses the existing saved object rather than creating a new one, so fields not
            // copied here (for example any extra state on BindCardInfo) keep their stored values.
            BindCardInfo cardSyncInfo = savedCardInfos.get(i);
            cardSyncInfo.setAuto(boundCard.getAuto());
            cardSyncInfo.setDateTime(boundCard.getDateTime());
            cardSyncInfo.setFirmwareVersion(boundCard.getFirmwareVersion());
            cardSyncInfo.setCardName(boundCard.getCardName());
            cardSyncInfo.setCardId(boundCard.getCardId());
            cardSyncInfo.setCardModel(boundCard.getCardModel());
            cardSyncInfo.setCardPosition(boundCard.getCardPosition());
            cardSyncInfo.setMultiScreenSync(boundCard.isMultiScreenSync());
            cardSyncInfo.setNtpHost(boundCard.getNtpHost());
            cardSyncInfo.setSyncInterDevice(boundCard.getSyncInterDevice());
            selectedCardInfos.add(cardSyncInfo);
        }
        // selectedCardInfos holds the same objects as savedCardInfos, now updated, and is what
        // gets attached to the task node.
        taskNode.setLCSoftScreenBindCardInfoList(selectedCardInfos);
        ProgramStore.saveDefaultSoftScreen(getContext(), taskNode);
    }

    /**
     * Fills the row whose id equals cardId from one read reply plus current CardManager data. The
     * mapping mirrors buildSyncModels: running becomes the multi-screen flag, done becomes auto,
     * priority the inter-device value and start time the NTP host, while title becomes the
     * date-time. Every matching row is updated, so duplicate ids all get the same values.
     */
    private void applyScreenSyncResult(PlaySettings screenSyncInfo, String cardId) {
        syncInfoPending = false;
        for (LcdSoftBindCardInfoModel boundCard : boundCards) {
            if (boundCard.getCardId().equals(cardId)) {
                AbstractCard card = CardManager.getInstance().getCard(cardId);
                CardForSendModel cardForSendModel = CardForSendModel.fromCard(card);
                boundCard.setMultiScreenSync(screenSyncInfo.isRunning());
                boundCard.setAuto(screenSyncInfo.getInfo().isDone());
                boundCard.setDateTime(screenSyncInfo.getInfo().getTitle());
                boundCard.setNtpHost(screenSyncInfo.getInfo().getStartTime());
                boundCard.setSyncInterDevice(screenSyncInfo.getInfo().getPriority());
                boundCard.setOnline(cardForSendModel.isOnline());
                boundCard.setCardId(cardForSendModel.getCardId());
                boundCard.setCardModel(cardForSendModel.getCardModel());
                boundCard.setCardName(cardForSendModel.getCardName());
                boundCard.setFirmwareVersion(cardForSendModel.getFirmwareVersion());
                boundCard.setPassword(cardForSendModel.getPassword());
            }
        }
        // Rebinds the whole list after each reply.
        syncAdapter.setCards(boundCards);
        String ntpHost = screenSyncInfo.getInfo().getStartTime();
        // Each reply with a host overwrites the field, so with several cards the last reply to
        // arrive decides what is shown; a null host leaves the field unchanged.
        if (ntpHost != null) {
            ntpHostInput.setText(ntpHost);
        }
    }

    /**
     * Maps a nonzero read status to a localized message and toasts it; no row is marked on the
     * read path.
     */
    private void showErrorCode(int errorCode) {
        String errorMessage = ErrorMessages.getErrorMessage(HDApplication.getContext(), errorCode);
        ToastUtil.show(errorMessage);
    }

    /**
     * Starts reading. A null or empty list only closes the progress dialog, so no rows are built
     * and the reader gets no list. Otherwise rows are built before the reader gets the list, so
     * replies can find their row in applyScreenSyncResult.
     */
    private void sendCards(List<CardForSendModel> cards) {
        if (cards == null || cards.isEmpty()) {
            LogUtils.debug("SoftScreenSyncFragment", "sendProgram: card list is empty!");
            dismissProgressDialog();
            return;
        }
        this.cardList = cards;
        buildBoundCards();
        cardSyncSender.setCardList(cardList);
    }

    /**
     * Called when a read reply carries getAll true; it only closes the dialog.
     */
    private void onAllCardsLoaded() {
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Lists are allocated and the saved list loaded before buildSendList runs, and the adapter is
     * given boundCards only after sendCards has filled it.
     */
    private void initData() {
        KeyboardUtils.hide(this);
        showProgressDialog(getString(R.string.parameter_getting));
        syncModels = new ArrayList<>();
        cardList = new ArrayList<>();
        boundCards = new ArrayList<>();
        savedCardInfos = new ArrayList<>();
        selectedCardInfos = new ArrayList<>();
        // With no stored task node, savedCardInfos stays the empty list created above.
        taskNode = ProgramStore.loadDefaultSoftScreen(getContext());
        if (taskNode != null) {
            savedCardInfos = taskNode.getLCSoftScreenBindCardInfoList();
        }

        cardSyncSender = new TimeMultiDeviceHandler(new GetResultHandler(this), 0);
        syncController = new TimeSetMultiDeviceHandler(new SendResultHandler(this), 0);
        // buildSendList returns null for an empty saved list, so cardList is null afterwards in
        // that case.
        List<CardForSendModel> sendList = buildSendList(savedCardInfos);
        cardList = sendList;
        sendCards(sendList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireContext(),
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        syncAdapter = new SoftScreenDeviceSyncAdapter(requireContext());
        syncAdapter.setCards(boundCards);
        recyclerView.setAdapter(syncAdapter);
        // Example: two saved cards, one unknown to CardManager, set emptyCardList, and the list
        // shows because savedCardInfos has two entries. The else branch is reached only when
        // buildSendList returned a list, so cardList is not null there.
        if (emptyCardList) {
            recyclerView.setVisibility(savedCardInfos.isEmpty() ? View.GONE : View.VISIBLE);
            emptyView.setVisibility(savedCardInfos.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            recyclerView.setVisibility(cardList.isEmpty() ? View.GONE : View.VISIBLE);
            emptyView.setVisibility(cardList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Appends one row per saved entry in saved order and never clears boundCards; online state and
     * password are filled later by applyScreenSyncResult.
     */
    private void buildBoundCards() {
        for (int i = 0; i < savedCardInfos.size(); i++) {
            BindCardInfo cardSyncInfo = savedCardInfos.get(i);
            LcdSoftBindCardInfoModel lcdSoftBindCardInfoModel = new LcdSoftBindCardInfoModel();
            lcdSoftBindCardInfoModel.setCardId(cardSyncInfo.getCardId());
            lcdSoftBindCardInfoModel.setCardName(cardSyncInfo.getCardName());
            lcdSoftBindCardInfoModel.setCardModel(cardSyncInfo.getCardModel());
            lcdSoftBindCardInfoModel.setCardPosition(cardSyncInfo.getCardPosition());
            lcdSoftBindCardInfoModel.setFirmwareVersion(cardSyncInfo.getFirmwareVersion());
            lcdSoftBindCardInfoModel.setAuto(cardSyncInfo.getAuto());
            lcdSoftBindCardInfoModel.setDateTime(cardSyncInfo.getDateTime());
            lcdSoftBindCardInfoModel.setNtpHost(cardSyncInfo.getNtpHost());
            lcdSoftBindCardInfoModel.setMultiScreenSync(cardSyncInfo.isMultiScreenSync());
            lcdSoftBindCardInfoModel.setSyncInterDevice(cardSyncInfo.getSyncInterDevice());
            boundCards.add(lcdSoftBindCardInfoModel);
        }
    }

    private void bindListeners() {
        clientModeLayout.setOnClickListener(v -> onClientModeClick(v));
        serverModeLayout.setOnClickListener(v -> onServerModeClick(v));
        ntpButton.setOnClickListener(v -> onNtpButtonClick(v));
        // The adapter's retry callback hands back the failed row, whose stored error code chooses
        // between a password prompt and a plain retry.
        syncAdapter.setOnRetryListener(lcdSoftBindCardInfoModel -> onLockedCardError(lcdSoftBindCardInfoModel));
        // Position 0 of the group closes the screen; any other position starts sending.
        modeGroup.setOnItemChangedListener(outPos -> onModeChanged(outPos));
    }

    /**
     * Builds one send model per saved entry, each with the password stored for its id. Known cards
     * are converted from their CardManager instance; unknown ones get only name, id and firmware
     * from the saved info and set emptyCardList. Returns null, not an empty list, when nothing is
     * saved.
     */
    private List<CardForSendModel> buildSendList(List<BindCardInfo> savedCardInfos) {
        if (savedCardInfos.isEmpty()) {
            emptyCardList = true;
            return null;
        }
        List<CardForSendModel> cardForSendModels = new ArrayList<>();
        CardManager cardManager = CardManager.getInstance();
        PasswordHelper passwordHelper = new PasswordHelper();
        for (int i = 0; i < savedCardInfos.size(); i++) {
            BindCardInfo cardSyncInfo = savedCardInfos.get(i);
            String cardId = cardSyncInfo.getCardId();
            AbstractCard abstractCard = cardManager.getCard(cardId);
            if (abstractCard == null) {
                // Card is not known locally: build the model from the saved info
                emptyCardList = true;
                CardForSendModel cardForSendModel1 = new CardForSendModel();
                cardForSendModel1.setCardName(cardSyncInfo.getCardName());
                cardForSendModel1.setCardId(cardSyncInfo.getCardId());
                cardForSendModel1.setFirmwareVersion(cardSyncInfo.getFirmwareVersion());
                cardForSendModel1.setPassword(passwordHelper.getPassword(cardId));
                cardForSendModels.add(cardForSendModel1);
            } else {
                CardForSendModel cardForSendModel = CardForSendModel.fromCard(abstractCard);
                cardForSendModel.setPassword(passwordHelper.getPassword(cardId));
                cardForSendModels.add(cardForSendModel);
            }
        }
        return cardForSendModels;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rv_bind_card);
        clientModeLayout = view.findViewById(R.id.rl_client_mode);
        serverModeLayout = view.findViewById(R.id.rl_server_mode);
        passwordLayout = view.findViewById(R.id.rl_psw);
        clientCheckIcon = view.findViewById(R.id.iv_client_check_icon);
        serverCheckIcon = view.findViewById(R.id.iv_server_check_icon);
        ntpHostInput = view.findViewById(R.id.et_server);
        ntpButton = view.findViewById(R.id.tv_server_button);
        emptyView = view.findViewById(R.id.layout_empty_card);
        modeGroup = view.findViewById(R.id.group_sync_mode);
    }

    private void onClientModeClick(View view) {
        setMode(0);
    }

    private void onServerModeClick(View view) {
        setMode(1);
    }

    private void onNtpButtonClick(View view) {
        // Fills the field with the same fixed host that client mode sends in buildSyncModels; the
        // mode itself is not changed.
        ntpHostInput.setText("ntp.timesync.example");
    }

    private void onModeChanged(int outPos) {
        if (outPos == 0) {
            finishHostActivity();
        } else {
            startSync();
        }
    }

    /**
     * Stores the remember choice and password through the helper already bound to this card id in
     * showPasswordDialog, then retries the card with that password.
     */
    private void savePasswordAndSync(PasswordHelper passwordHelper, String cardId, String password, Boolean saved) {
        passwordHelper.setRemember(saved);
        passwordHelper.setPassword(password);
        passwordHelper.save();
        syncCard(cardId, password);
    }

    /**
     * Codes 9 and 10 ask for a password first; every other code retries at once with a null
     * password.
     */
    private void onLockedCardError(LcdSoftBindCardInfoModel lcdSoftBindCardInfoModel) {
        int errorCode = lcdSoftBindCardInfoModel.getErrorCode();
        if (errorCode == 9 || errorCode == 10) {
            showPasswordDialog(lcdSoftBindCardInfoModel.getCardId());
        } else {
            syncCard(lcdSoftBindCardInfoModel.getCardId(), null);
        }
    }

    /**
     * Marks the row with the code and message, closes the dialog and toasts the same message.
     */
    private void onSendFailed(String cardId, int errorCode, String errorMessage) {
        syncAdapter.markCardFailed(cardId, errorCode, errorMessage);
        dismissProgressDialog();
        ToastUtil.show(errorMessage);
    }

    /**
     * Runs on every send reply that has a bundle. It finishes only when the reply says setAll and
     * the adapter finds every row settled; then it persists the rows and closes the host activity.
     */
    private void onSetAllResult(boolean setAll) {
        if (setAll && syncAdapter.isAllSettled()) {
            dismissProgressDialog();
            ToastUtil.show(getString(R.string.data_send_over));
            saveSyncInfo(boundCards);
            finishHostActivity();
        }
    }

    /**
     * A success reply only marks the row; finishing waits for onSetAllResult.
     */
    private void onCardSynced(String cardId) {
        syncAdapter.markCardSyncing(cardId);
    }

    /**
     * Queues the single card on both the writer and the reader, so a retry both resends and
     * rereads it.
     */
    private void syncCard(String cardId, String password) {
        showProgressDialog(getString(R.string.data_sending));
        syncController.addCard(cardId, password);
        cardSyncSender.addCard(cardId, password);
    }

    /**
     * Shows the dialog first, then checks in order: cards present, settings read at least once,
     * and in server mode a non-blank host. Each failed check toasts and closes the dialog; both
     * modes end in buildSyncModels.
     */
    private void startSync() {
        showProgressDialog(getString(R.string.data_sending));
        if (cardList == null || cardList.isEmpty()) {
            ToastUtil.show(getString(R.string.cant_find_cards));
            dismissProgressDialog();
            return;
        }
        if (syncInfoPending) {
            ToastUtil.show(getString(R.string.check_sync_param_error));
            dismissProgressDialog();
            return;
        }
        if (syncMode == 1) {
            // Text is trimmed before the check, so a host made only of spaces counts as empty.
            if (ntpHostInput.getText().toString().trim().equals("")) {
                ToastUtil.show(getString(R.string.input_host_error));
                dismissProgressDialog();
                return;
            }
            buildSyncModels();
        } else {
            buildSyncModels();
        }
    }

    /**
     * Mode 0 makes every card use automatic sync with the fixed host; the first card in boundCards
     * gets inter-device value 1 and all others 2, so the order of boundCards decides which card
     * gets 1. Mode 1 sends value 0 and the host typed by the user to every card. Models are
     * built into a fresh syncModels list on each start, so earlier models are not sent again.
     */
    private void buildSyncModels() {
        syncModels = new ArrayList<>();
        if (syncMode == 0) {
            LogUtils.debug("SoftScreenSyncFragment", "客户端校时-->");
            for (int i = 0; i < boundCards.size(); i++) {
                LcdSoftBindCardInfoModel boundCard = boundCards.get(i);
                PlaySettings screenSyncInfo = new PlaySettings();
                screenSyncInfo.setRunning(true);
                TimeSettings timeSyncInfo = new TimeSettings();
                timeSyncInfo.setDone(true);
                // The first card gets 1, all others 2
                if (i == 0) {
                    timeSyncInfo.setPriority(1);
                } else {
                    timeSyncInfo.setPriority(2);
                }
                timeSyncInfo.setStartTime("ntp.timesync.example");
                screenSyncInfo.setInfo(timeSyncInfo);
                LCSetTimeSendModel lcSetTimeSendModel = new LCSetTimeSendModel();
                lcSetTimeSendModel.setCardId(boundCard.getCardId());
                lcSetTimeSendModel.setScreenSyncInfo(screenSyncInfo);
                syncModels.add(lcSetTimeSendModel);
            }
        } else if (syncMode == 1) {
            LogUtils.debug("SoftScreenSyncFragment", "服务端校时-->");
            for (int i = 0; i < boundCards.size(); i++) {
                LcdSoftBindCardInfoModel boundCard = boundCards.get(i);
                PlaySettings screenSyncInfo = new PlaySettings();
                screenSyncInfo.setRunning(true);
                TimeSettings timeSyncInfo = new TimeSettings();
                timeSyncInfo.setDone(true);
                timeSyncInfo.setPriority(0);
                timeSyncInfo.setStartTime(ntpHostInput.getText().toString().trim());
                screenSyncInfo.setInfo(timeSyncInfo);
                LCSetTimeSendModel lcSetTimeSendModel = new LCSetTimeSendModel();
                lcSetTimeSendModel.setCardId(boundCard.getCardId());
                lcSetTimeSendModel.setScreenSyncInfo(screenSyncInfo);
                syncModels.add(lcSetTimeSendModel);
            }
        }
        // The writer gets the models first and the card list second; cardList holds the send
        // models from initData, not the rows.
        syncController.setTimeSetModels(syncModels);
        syncController.setCardList(cardList);
    }

    /**
     * Resets both icons before checking the chosen one, so for 0 or 1 exactly one shows checked;
     * other values leave both unchecked but are still stored. The password row is visible only in
     * server mode.
     */
    private void setMode(int mode) {
        this.syncMode = mode;
        clientCheckIcon.setImageResource(R.drawable.check_normal_icon);
        serverCheckIcon.setImageResource(R.drawable.check_normal_icon);
        if (mode == 0) {
            clientCheckIcon.setImageResource(R.drawable.check_icon);
            passwordLayout.setVisibility(View.GONE);
        } else if (mode == 1) {
            serverCheckIcon.setImageResource(R.drawable.check_icon);
            passwordLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The helper is created here and captured by the callback, so the entered password is saved
     * against this card id.
     */
    private void showPasswordDialog(String cardId) {
        PasswordHelper passwordHelper = new PasswordHelper();
        passwordHelper.setCardId(cardId);
        DeviceLockedPwdDialog pwdDialog = DeviceLockedPwdDialog.newInstance(cardId);
        pwdDialog.setCallback((password, saved) -> savePasswordAndSync(passwordHelper, cardId, password, saved));
        pwdDialog.show(getChildFragmentManager(), "DeviceLockedPwdDialog");
    }

    /**
     * A new dialog is built on every call because the message is fixed when it is built; the old
     * one is dismissed first. Back presses and outside touches cannot cancel it, so it stays until
     * code dismisses it.
     */
    private void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog.Builder(requireContext())
                    .setMessage(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        } else {
            progressDialog.dismiss();
            progressDialog = new LoadingDialog.Builder(requireContext())
                    .setMessage(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        progressDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindListeners must run after initData because it uses syncAdapter, which initData
        // creates.
        View root = inflater.inflate(R.layout.fragment_soft_screen_sync_layout, container, false);
        bindViews(root);
        initData();
        bindListeners();
        return root;
    }

    /** Receives the results of reading the sync settings from the cards. */
    private static class GetResultHandler extends Handler {
        /**
         * Weak reference, so a queued message does not keep the fragment reachable; handleMessage
         * drops the message once the fragment is gone.
         */
        private WeakReference<SoftScreenSyncFragment> fragmentRef;

        public GetResultHandler(SoftScreenSyncFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            SoftScreenSyncFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Stays empty when the message has no bundle; getString can still yield null when the
            // key is absent.
            String cardId = "";
            Bundle bundle = message.getData();
            if (bundle != null) {
                cardId = bundle.getString("cardId");
                getAllFlag = bundle.getBoolean("getAll", false);
                if (getAllFlag) {
                    fragment.onAllCardsLoaded();
                }
            }
            if (message.arg1 == 0) {
                if (message.arg2 == 1000) {
                    Object object = message.obj;
                    if (object instanceof PlaySettings) {
                        fragment.applyScreenSyncResult((PlaySettings) object, cardId);
                    }
                }
            } else {
                fragment.showErrorCode(message.arg1);
            }
        }
    }

    /** Receives the results of sending the sync settings to the cards. */
    private static class SendResultHandler extends Handler {
        /**
         * Weak for the same reason as in GetResultHandler.
         */
        private WeakReference<SoftScreenSyncFragment> fragmentRef;

        public SendResultHandler(SoftScreenSyncFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            SoftScreenSyncFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            Bundle bundle = message.getData();
            String cardId = "";
            if (bundle != null) {
                cardId = bundle.getString("cardId");
                setAllFlag = bundle.getBoolean("setAll", false);
                fragment.onSetAllResult(setAllFlag);
            }
            if (message.arg1 == 0) {
                if (message.arg2 == 1000) {
                    fragment.onCardSynced(cardId);
                }
            } else {
                // Unlike the read path, a failed send marks the row as well as showing a toast.
                String errorMessage = ErrorMessages.getErrorMessage(HDApplication.getContext(), message.arg1);
                fragment.onSendFailed(cardId, message.arg1, errorMessage);
            }
        }
    }
}
