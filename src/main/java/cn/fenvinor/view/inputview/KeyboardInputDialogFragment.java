/*
 * Serves as the base for frameless input dialogs that track whether the soft keyboard is showing.
 * onCreate sets the style, builds the global-layout listener and calls onPrepare. onCreateView
 * then sets the window to resize for the keyboard, inflates the shared frame and registers the
 * layout and touch listeners on its outer container. It then hands the inner container to
 * onCreateContent before calling applyArguments. Subclasses fill those hooks and use the shared
 * listener field to report dismissal or results, and onDestroy removes the layout listener.
 */
package cn.fenvinor.view.inputview;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import util.ActivityWindowHelper;

import cn.fenvinor.view.R;

/**
 * 支持处理输入键盘遮盖的抽象对话框。根据约定的方式去布置需要的控件。
 */
public abstract class KeyboardInputDialogFragment extends DialogFragment implements View.OnTouchListener {

    public interface KeyboardListener {
        /**
         * 在可见高度变化时会触发此方法，当为true时可通过高度计算去获取键盘的高度
         *
         * @param keyboardShown true表示键盘显示，false表示键盘隐藏
         */
        void onKeyboardVisibilityChanged(boolean keyboardShown);

        /**
         * 触摸容器时回调
         *
         * @return 是否消费该事件
         */
        boolean onContainerTouch(View v, MotionEvent event);

        void onDismiss();
    }

    protected LinearLayout container;
    protected ViewGroup controlMenuContainer;
    protected ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Last keyboard state; it changes only when the measured gap crosses the threshold in
     * onGlobalLayout.
     */
    protected boolean keyboardShown;
    /**
     * Shared with subclasses, which call onDismiss on it or cast it to their own listener type.
     */
    protected KeyboardListener listener;

    public KeyboardInputDialogFragment() {
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化可见区域变化监听器，监听器通过计算键盘高度，来确定键盘输入面板是否显示
     */
    private void initLayoutListener() {
        globalLayoutListener = () -> onGlobalLayout();
    }

    /**
     * 根据对话框的可见区域的变化，计算键盘是否正显示在输入面板上
     */
    private void onGlobalLayout() {
        Rect rectangle = new Rect();
        container.getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = ActivityWindowHelper.getStatusBarHeight(getContext());
        int visibleScreenHeight = rectangle.bottom - rectangle.top;//键盘上方可视区域高度
        int allScreenHeight = container.getRootView().getHeight();
        // Gap in pixels between the root view height and the visible frame. The status bar height
        // is subtracted below so that only the keyboard counts. Example: root 2000, visible 1200
        // and status bar 60 give 740, which is above 150, so the keyboard counts as shown.
        int heightDiffernce = allScreenHeight - visibleScreenHeight;
        // A gap of exactly 150 leaves the state unchanged in either direction.
        if (keyboardShown) {
            if ((heightDiffernce - statusBarHeight) < 150) {
                keyboardShown = false;
            }
        } else {
            if ((heightDiffernce - statusBarHeight) > 150) {
                keyboardShown = true;
            }
        }
        // This runs on every layout pass, not only when the state flips, so the listener may
        // receive the same value repeatedly.
        if (listener != null) {
            listener.onKeyboardVisibilityChanged(keyboardShown);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment requires the style to be set before its dialog is created, which is why
        // it happens here.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
        initLayoutListener();
        // onPrepare runs before any view exists, so subclasses can only set up non-view state
        // there.
        onPrepare();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ActivityWindowHelper.setStatusBarColor(getDialog().getWindow(), 0);
        // requestWindowFeature has to come before the dialog's content is set, which
        // DialogFragment does only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 键盘弹出时调整窗口大小
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        View view = inflater.inflate(R.layout.fragment_keyboard_input, container, false);
        this.container = view.findViewById(R.id.ll_container);
        this.controlMenuContainer = view.findViewById(R.id.ll_control_menu_container);
        this.container.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        this.container.setOnTouchListener(this);
        // Subclass views are added before applyArguments runs, so that method can fill them.
        onCreateContent(inflater, this.controlMenuContainer);
        applyArguments();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing a listener from a dead ViewTreeObserver throws, hence the isAlive check.
        if (this.container.getViewTreeObserver().isAlive()) {
            this.container.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the outer container are forwarded; returning false lets all others fall
        // through to default handling.
        if (v == container && listener != null) {
            return listener.onContainerTouch(v, event);
        }
        return false;
    }

    /**
     * 子类在此方法中填放输入区域的控件
     *
     * @param inflater              布局填充器
     * @param controlMenuContainer 父容器，用于添加输入区域的控件
     */
    public abstract void onCreateContent(LayoutInflater inflater, ViewGroup controlMenuContainer);

    /**
     * 在控件创建完成之后执行，在控件创建之前会调用{@link #onPrepare()}
     */
    public abstract void applyArguments();

    /**
     * Called from onCreate, before onCreateView.
     */
    public abstract void onPrepare();
}
