/*
 * A GridLayoutManager that blocks scrolling in both directions when scrollEnabled is false; each
 * direction also still needs the superclass to allow it.
 */
package cn.fenvinor.hdlcdapp.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomLinearLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {

	/**
	 * Set to true in the constructor, so scrolling follows the superclass by default.
	 */
	private boolean scrollEnabled;

	public CustomLinearLayoutManager(Context context,  AttributeSet attrs,
									 int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		scrollEnabled = true;
	}

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
