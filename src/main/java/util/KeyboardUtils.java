/*
 * Shows and hides the soft keyboard through the InputMethodManager, either for a given EditText or
 * for whatever holds focus in a fragment's activity; bindKeyboardHide makes touches on a
 * fragment's root view call hide.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

/**
 * Showing and hiding the soft keyboard.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void hideSoftInput(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token picks the window, and flag 0 hides the keyboard however it was
        // opened.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        // Focus comes first so the keyboard opens for this field; SHOW_IMPLICIT only asks, it
        // doesn't force.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Hides the keyboard of the fragment's window. */
    public static void hide(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view gives the token of the same window.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A tap on the fragment's page outside the text fields hides the keyboard. */
    public static void bindKeyboardHide(Fragment fragment) {
        // getView is null before the fragment's view exists, so calling this too early binds
        // nothing.
        View root = fragment.getView();
        if (root != null) {
            root.setOnTouchListener((v, event) -> {
                hide(fragment);
                // Returning false leaves the touch unconsumed, so the page still handles it after
                // the keyboard hides.
                return false;
            });
        }
    }
}
