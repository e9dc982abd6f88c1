package cn.fenvinor.hdlcdapp.base;

import android.app.Activity;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import util.ClickLimiter;

/**
 * Base of the app's fragments: a guard against double taps, a short toast, and closing the host.
 */
public abstract class BaseFragment extends Fragment {

    /** True when this tap comes within a second of the last one anywhere in the app. */
    protected boolean isFastClick() {
        return !ClickLimiter.getInstance().isValidClick();
    }

    protected void showToast(String message) {
        // A detached fragment has no context; the toast is dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void finishHostActivity() {
        Activity activity = getActivity();
        // Null once detached; then there is nothing to finish.
        if (activity != null) {
            activity.finish();
        }
    }
}
