/*
 * A base full-screen dialog that hosts subclass content in a wrapper view, tracks soft-keyboard
 * visibility from layout passes, and forwards touches on its root to a KeyboardListener. onCreate
 * sets the style, builds the layout listener and calls initHandler. onCreateView sets up the
 * window, inflates the layout, attaches the listeners, and calls setupContent, then readArguments,
 * then registers with EventBus. A sticky HandleKeyboardEvent, delivered on the main thread, calls
 * fillContent. Because the event is sticky, one posted before registration is still delivered when
 * register runs. onDestroy removes the layout listener and unregisters.
 */
package cn.fenvinor.hdlcdapp.ui.dialog;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import util.ActivityWindowHelper;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.event.HandleKeyboardEvent;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class HandleKeyboardFragment extends DialogFragment implements View.OnTouchListener {

    protected LinearLayout rootLayout;
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    protected ViewGroup contentContainer;
    protected boolean keyboardVisible;
    protected KeyboardListener keyboardListener;

    public interface KeyboardListener {
        boolean onKeyboardTouch(View v, MotionEvent event);

        void onKeyboardVisibilityChanged(boolean visible);

        void onKeyboardDismiss();
    }

    /**
     * The listener is built once, in onCreate, so the same instance added in onCreateView can be
     * removed in onDestroy.
     */
    private void setupLayoutListener() {
        layoutListener = () -> HandleKeyboardFragment.this.checkKeyboardVisibility();
    }

    private void checkKeyboardVisibility() {
        Rect r = new Rect();
        // the r will be populated with the coordinates of your view that area still visible.
        rootLayout.getWindowVisibleDisplayFrame(r);
        int statusBarHeight = ActivityWindowHelper.getStatusBarHeight(getContext());

        // The difference is the root height minus the visible frame height. For example, a root of
        // 2400 with a visible frame of 1500 gives 900. Subtracting a status bar of 100 leaves 800,
        // which is above 150, so the keyboard counts as shown.
        int heightDiff = rootLayout.getRootView().getHeight() - (r.bottom - r.top);
        // Both comparisons are strict, so a margin of exactly 150 keeps the current state in
        // either direction.
        if (keyboardVisible) {
            if (heightDiff - statusBarHeight < 150) {
                keyboardVisible = false;
            }
        } else {
            if (heightDiff - statusBarHeight > 150) {
                keyboardVisible = true;
            }
        }

        // The listener is called on every layout pass, not only when the state flips, so it can
        // receive the same value repeatedly.
        if (keyboardListener != null) {
            keyboardListener.onKeyboardVisibilityChanged(keyboardVisible);
        }
    }

    /**
     * Runs on the main thread because fillContent touches views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleEventMessage(HandleKeyboardEvent message) {
        if (message == null) {
            return;
        }
        fillContent();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Fenvinor_App_Dialog_fullScreen);
        setupLayoutListener();
        // initHandler runs here, before onCreateView, so a subclass handler exists before
        // setupContent attaches anything that uses it.
        initHandler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ActivityWindowHelper.setStatusBarColor(getDialog().getWindow(), Color.TRANSPARENT);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // ADJUST_RESIZE shrinks the window when the keyboard opens, and that change in the
            // visible frame is what checkKeyboardVisibility measures.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        View mainLayout = inflater.inflate(R.layout.hd_dialog_handle_keyboard_fragment, container, false);
        rootLayout = mainLayout.findViewById(R.id.ll_root);
        contentContainer = mainLayout.findViewById(R.id.fl_content_wrapper);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        rootLayout.setOnTouchListener(this);
        // setupContent must create the subclass views before readArguments runs, and fillContent
        // can only arrive after the registration below, once both have run.
        setupContent(inflater, contentContainer);
        readArguments();
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mainLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing a listener from a ViewTreeObserver that is no longer alive throws, hence the
        // isAlive check.
        if (rootLayout.getViewTreeObserver().isAlive()) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeStickyEvent(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the root layout reach the listener, and its return value decides whether
        // the touch is consumed.
        if (v == rootLayout) {
            if (keyboardListener != null) {
                return keyboardListener.onKeyboardTouch(v, event);
            }
        }
        return false;
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    /**
     * Called from onCreateView to inflate subclass views into contentContainer, before
     * readArguments runs.
     */
    public abstract void setupContent(LayoutInflater inflater, ViewGroup contentContainer);

    public abstract void readArguments();

    /**
     * This class never calls submit; subclasses wire it to their own controls.
     */
    public abstract void submit();

    public abstract void fillContent();

    /**
     * Called from onCreate, before any view exists.
     */
    public abstract void initHandler();
}
