package cn.fenvinor.hdlcdapp.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import cn.fenvinor.hdlcdapp.ui.program.LcdSettingFragment;

import java.util.List;

/**
 * Pager of setting fragments, one page per tab of the edit page's menu.
 */
public class LcdPSettingPageAdapter extends FragmentPagerAdapter {

    private List<LcdSettingFragment> fragments;

    public LcdPSettingPageAdapter(FragmentManager fragmentManager, List<LcdSettingFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    /**
     * The list is kept by reference: the edit page reorders its own list and then tells the pager.
     */
    public void setFragments(List<LcdSettingFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Page ids come from each fragment, so fragments are told apart by that id rather than by
        // index.
        return fragments.get(position).getRandomId();
    }

    // Always treat pages as changed so they are rebuilt on every data change.
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is treated as changed on each data refresh, so all pages are rebuilt.
        return PagerAdapter.POSITION_NONE;
    }
}
