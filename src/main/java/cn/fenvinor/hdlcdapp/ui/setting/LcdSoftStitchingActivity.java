/*
 * Builds a tab strip above a ViewPager, with one equal-width text tab per page of
 * SoftTabFragAdapter, titled by the adapter's page titles. Tapping a tab moves the pager to that
 * page, and every page change recolours the strip through markTab. Selecting the third page
 * detaches and reattaches the SoftScreenSyncFragment so that its view is rebuilt. The tabs field
 * must be filled before markTab runs, because markTab walks its children.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseActivity;
import cn.fenvinor.hdlcdapp.ui.adapter.SoftTabFragAdapter;

/**
 * The soft-stitching screen: its three tabs (create the soft screen, bind players to its
 * positions, synchronise the bound players' time) from SoftTabFragAdapter.
 */
public class LcdSoftStitchingActivity extends BaseActivity {
    private LinearLayout tabs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lcd_soft_stitching);
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
        ViewPager pager = findViewById(R.id.view_pager);
        SoftTabFragAdapter adapter = new SoftTabFragAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(adapter);
        tabs = findViewById(R.id.layout_tabs);
        // Width 0 with weight 1 gives each tab an equal share of the strip; for example, three
        // pages each get a third.
        for (int i = 0; i < adapter.getCount(); i++) {
            // The lambda needs a final copy of the loop index.
            final int page = i;
            TextView tab = new TextView(this);
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
                // The pager made the sync tab beside the bind tab, before its bindings: shown, it
                // reads them anew.
                for (Fragment page : getSupportFragmentManager().getFragments()) {
                    if (position == 2 && page instanceof SoftScreenSyncFragment) {
                        // Two separate transactions, each committed at once: the detach destroys
                        // the fragment's view and the attach creates it again, so it reads the
                        // bindings anew. Allowing state loss keeps a commit after the state is
                        // saved from throwing.
                        getSupportFragmentManager().beginTransaction().detach(page).commitNowAllowingStateLoss();
                        getSupportFragmentManager().beginTransaction().attach(page).commitNowAllowingStateLoss();
                    }
                }
            }
        });
        // The listener does not fire for the page shown at start, so the first tab is highlighted
        // here.
        markTab(0);
    }

    /**
     * Gives the tab at position the accent colour and every other tab the plain text colour; it
     * relies on every child being a TextView added in page order.
     */
    private void markTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(ContextCompat.getColor(this, i == position ? R.color.ui_accent : R.color.ui_text));
        }
    }
}
