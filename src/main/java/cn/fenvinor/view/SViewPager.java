package cn.fenvinor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that keeps the view of the page shown (its adapter sets currentView in setPrimaryItem).
 */
public class SViewPager extends ViewPager {
    /**
     * The adapter sets this, not the pager. It stays null until setPrimaryItem has run.
     */
    public View currentView;

    public SViewPager(Context context) {
        super(context);
    }

    public SViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
