/*
 * Supplies three fixed pager pages: create soft screen, bind device and device sync. Their titles
 * are read from string resources once, in the constructor. getCount follows the titles list, so
 * positions 0 to 2 map one to one onto both the titles and the fragments.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.ui.setting.CreateSoftScreenFragment;
import cn.fenvinor.hdlcdapp.ui.setting.SoftBindDeviceFragment;
import cn.fenvinor.hdlcdapp.ui.setting.SoftScreenSyncFragment;

import java.util.ArrayList;

public class SoftTabFragAdapter extends FragmentPagerAdapter {
    private Context context;
    private ArrayList<String> titles;

    public SoftTabFragAdapter(@NonNull FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        titles = new ArrayList<>();
        // 添加软屏可用标签页
        titles.add(context.getString(R.string.create_soft_screen));
        // The order of these additions must match the case order in getItem.
        titles.add(context.getString(R.string.bind_device));
        titles.add(context.getString(R.string.bk_device_sync));
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // 创建对应的Fragment
        switch (position) {
            // A new fragment is created on each call; FragmentPagerAdapter calls getItem only when
            // it has no fragment for that position yet.
            case 0:
                return new CreateSoftScreenFragment();
            case 1:
                return new SoftBindDeviceFragment();
            case 2:
                return new SoftScreenSyncFragment();
            // Not reached for positions below getCount, which is 3.
            default:
                return new CreateSoftScreenFragment(); // 默认返回
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 2 throws IndexOutOfBoundsException from the list.
        return titles.get(position);
    }
}
