package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.control.CardSession;
import app.display.font.CardManager;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseActivity;
import cn.fenvinor.hdlcdapp.ui.dialog.DeviceLockedPwdDialog;

import com.fenvinor.applibs.entity.AbstractCard;

import java.lang.ref.WeakReference;

import dialog.LoadingDialog;
import lcd.control.ErrorMessages;
import util.PasswordHelper;

/**
 * Base of the device pages the settings page opens for the current player. It shows the "title"
 * extra, sends through a CardSession on the current card with the card's remembered lock password,
 * and hands each final reply (arg2 1000) to onDeviceReply and each progress step to
 * onDeviceProgress. A locked player (error 9 or 10) asks for the password, remembers it when
 * ticked and repeats the last request. With no current card it says so and closes, its card null.
 */
public abstract class LcdDeviceSettingActivity extends BaseActivity implements DeviceLockedPwdDialog.PwdCallback {
    protected AbstractCard card;
    protected String password;
    private Handler handler;
    private LoadingDialog loadingDialog;
    private Runnable lastRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the card check, so onDestroy can clear it even when the page closes at
        // once.
        handler = new ReplyHandler(this);
        card = CardManager.getInstance().getCurrentDevice();
        if (card == null) {
            showToast(getString(R.string.not_connect_to_device));
            finish();
            return;
        }
        // The password remembered for this card; every session carries it.
        password = new PasswordHelper().getPassword(card.getCardId());
    }

    /** Sets the layout, the title from the extras and the back button. */
    protected void setPage(int layoutId) {
        setContentView(layoutId);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
    }

    /** A session on the current card carrying the lock password. */
    protected CardSession session() {
        // A new session on each call, so a request built inside a Runnable picks up the password
        // current when it runs.
        CardSession session = new CardSession(card, handler);
        session.setPassword(password);
        return session;
    }

    /** Runs a request with the loading dialog up; it is repeated once a lock password is given. */
    protected void send(Runnable request) {
        // Kept so onConfirm can rerun it; since requests call session() when they run, the rerun
        // carries the newly typed password.
        lastRequest = request;
        showLoading();
        request.run();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).setMessage(getString(R.string.loading))
                    .setCancelable(false).setCanceledOnTouchOutside(false).create();
        }
        loadingDialog.show();
    }

    protected void onDeviceResult(int what, int code, Object data) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A locked player: the subclass never sees this reply, and the request is repeated once
        // the password dialog is confirmed.
        if (code == 9 || code == 10) {
            showToast(ErrorMessages.getErrorMessage(this, code));
            DeviceLockedPwdDialog dialog = DeviceLockedPwdDialog.newInstance(card.getCardId());
            dialog.setCallback(this);
            dialog.show(getSupportFragmentManager(), "pwd");
            return;
        }
        onDeviceReply(what, code, data);
    }

    /** A final reply: code 0 is success, any other code an ErrorMessages code. */
    protected abstract void onDeviceReply(int what, int code, Object data);

    protected void onDeviceProgress(int what, int progress) {
    }

    /** Shows the reply's error text, and returns whether the reply is a success. */
    protected boolean checkReply(int code) {
        if (code != 0) {
            showToast(ErrorMessages.getErrorMessage(this, code));
        }
        return code == 0;
    }

    @Override
    public void onConfirm(String content, Boolean can) {
        // Set before the rerun so it is used; the helper keeps it for the card, remembered only
        // when ticked.
        password = content;
        PasswordHelper helper = new PasswordHelper();
        helper.setCardId(card.getCardId());
        helper.setPassword(content);
        helper.setRemember(can);
        helper.save();
        if (lastRequest != null) {
            send(lastRequest);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops replies still queued, so none reaches a destroyed page.
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private static class ReplyHandler extends Handler {
        /**
         * Weak, so a late reply does not keep a closed page in memory.
         */
        private final WeakReference<LcdDeviceSettingActivity> owner;

        ReplyHandler(LcdDeviceSettingActivity activity) {
            // Main looper: replies always run on the UI thread, whatever thread the session posts
            // from.
            super(Looper.getMainLooper());
            owner = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LcdDeviceSettingActivity activity = owner.get();
            if (activity == null) {
                return;
            }
            // arg2 1000 marks the final reply, with arg1 the code and obj the data; any other arg2
            // is a progress value.
            if (msg.arg2 == 1000) {
                activity.onDeviceResult(msg.what, msg.arg1, msg.obj);
            } else {
                activity.onDeviceProgress(msg.what, msg.arg2);
            }
        }
    }
}
