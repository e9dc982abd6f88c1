/*
 * A focusable popup that dims its host Activity's window to alpha 0.8 while shown and restores
 * full opacity when it goes away. The context must be an Activity, because setBackgroundAlpha
 * casts it to reach the window. Closing runs through the overridden dismiss, which either hands
 * the request to a dismiss callback or records a delete position in preferences before really
 * closing. The platform dismiss listener then notifies the OnPopupDismissListener.
 */
package widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.fenvinor.view.R;

public class DimPopupWindow extends PopupWindow {
    private OnPopupDismissListener dismissListener;
    private boolean recordDelete = true;
    private int deleteStart = 0;
    private OnDismissCallback dismissCallback;
    private Context context;

    public DimPopupWindow(Context context, View view, int animStyle, View close, int width, int height) {
        super(context);
        this.context = context;
        if (view != null) {
            this.setContentView(view);
        }
        this.setWidth(width);
        this.setHeight(height);
        this.setFocusable(true);

        // 设置动画
        this.setAnimationStyle(animStyle);

        this.update();
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(536870912));
        this.setTouchable(true);
        // 设置点击窗口以外其他地方退出
        this.setOutsideTouchable(true);
        // This BitmapDrawable replaces the ColorDrawable set above, so it is the background that
        // remains.
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        this.setSoftInputMode(INPUT_METHOD_NEEDED);
        // This second call overwrites the soft input mode set just before.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Opacity is reset here as well as in dismiss, before the listener is told.
                setBackgroundAlpha(1f);
                if (dismissListener != null) {
                    dismissListener.onPopupDismissed();
                }
            }
        });
    }

    public void setDismissListener(OnPopupDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setBackgroundAlpha(float alpha) {
        // Each call also sets the window animation style on the Activity window, not only its
        // alpha.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        lp.windowAnimations = R.style.dialogAnim_alpay;
        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        setBackgroundAlpha(1f);
        // When a callback is present, it is notified and the popup is not closed here.
        if (dismissCallback != null) {
            dismissCallback.onDismissRequested();
            return;
        }
        // The popup actually closes only when recordDelete is true; deleteStart is saved unless
        // isClickDelete is already set.
        if (recordDelete) {
            SharedPreferences shared = context.getSharedPreferences("deleteShared", Activity.MODE_PRIVATE);
            if (!shared.getBoolean("isClickDelete", false)) {
                SharedPreferences.Editor editor = shared.edit();
                editor.putInt("deleteStart", deleteStart);
                // commit writes synchronously on the calling thread.
                editor.commit();
            }
            super.dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setBackgroundAlpha(0.8f);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        setBackgroundAlpha(0.8f);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    public interface OnPopupDismissListener {
        void onPopupDismissed();
    }

    public interface OnDismissCallback {
        void onDismissRequested();
    }
}
