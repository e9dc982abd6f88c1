package cn.fenvinor.hdlcdapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog whose content is the layout that getContentLayout() names (a layout id).
 */
public abstract class TemplateDialog extends DialogFragment {

    protected abstract Object getContentLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException unless getContentLayout() returns an Integer layout id.
        return inflater.inflate((Integer) getContentLayout(), container, false);
    }
}
