package cn.fenvinor.hdlcdapp.base;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialogs.
 */
public abstract class BaseDialog extends DialogFragment {

    /** Shows the dialog unless it is already added or the manager has saved its state. */
    public void showDialog(FragmentManager manager, String tag) {
        // show() after the state is saved throws, and a second show would add the same dialog
        // twice.
        if (isAdded() || manager.isStateSaved()) {
            return;
        }
        show(manager, tag);
    }
}
