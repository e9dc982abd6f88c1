/*
 * Detects the soft keyboard opening and closing by watching layout passes on the anchor view, and
 * tells registered listeners. On each global layout it compares the root view's height with the
 * visible display frame, and a gap over 100 pixels counts as shown. The keyboardShown flag means
 * listeners hear about each change once, not on every layout pass.
 */
package cn.fenvinor.view.richeditor;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View anchorView;
    private boolean keyboardShown;
    private final List<KeyboardListener> listeners = new LinkedList<>();

    public KeyboardVisibilityListener(View anchorView) {
        this(anchorView, false);
    }

    public KeyboardVisibilityListener(View anchorView, boolean keyboardShown) {
        this.anchorView = anchorView;
        this.keyboardShown = keyboardShown;

        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(KeyboardListener listener){
        this.listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        anchorView.getWindowVisibleDisplayFrame(rect);
        // Example: a 2000-pixel root with a visible frame from 0 to 1200 gives 800, which reports
        // the keyboard as shown; a gap of exactly 100 changes nothing in either direction.
        int keyboardHeight = anchorView.getRootView().getHeight() - (rect.bottom - rect.top);

        if (!keyboardShown && keyboardHeight > 100) {
            keyboardShown = true;
            notifyKeyboardShown(keyboardHeight);
        } else if (keyboardShown && keyboardHeight < 100) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    public interface KeyboardListener {

        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();

    }

}
