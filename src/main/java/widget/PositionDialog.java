/*
 * A dialog whose window gravity, offset, width and height are set on demand. The window's layout
 * params and default display are cached at construction. setOffset must be called before
 * updatePosition for its values to apply.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class PositionDialog extends Dialog {
    private Window window;
    private WindowManager.LayoutParams lp;
    private WindowManager windowmanager;
    private Display display;
    private int offsetX;
    private int offsetY;
    private DismissCallback dismissCallback;

    public PositionDialog(Context context, View dialogView, int theme) {
        super(context, theme);
        setContentView(dialogView);
        window = this.getWindow();
        lp = window.getAttributes();
        windowmanager = window.getWindowManager();
        display = windowmanager.getDefaultDisplay();
    }

    // X、Y表示距正中央的偏移位置
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * @param gravity the gravity for this dialog
     * @param offsetX offset for x(width offset)
     * @param isHigh  match parent height if true, else wrap content
     */
    public void updatePosition(int gravity, int offsetX, boolean isHigh) {
        // Only CENTER and BOTTOM change the gravity; any other value keeps the previous one.
        switch (gravity) {
            case Gravity.CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case Gravity.BOTTOM:
                lp.gravity = Gravity.BOTTOM;
                break;
            default:
                break;
        }
        // The stored offsets from setOffset are used here, not the offsetX parameter.
        lp.x = this.offsetX;

        lp.y = this.offsetY;

        // The parameter narrows the width: a 1080-pixel display with offsetX 80 gives 1000.
        lp.width = display.getWidth() - offsetX;
        if (isHigh) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // The callback runs after the dialog has been dismissed.
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
