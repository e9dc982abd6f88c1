package cn.fenvinor.hdlcdapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.LcdPSettingTabModel;
import cn.fenvinor.hdlcdapp.ui.adapter.LcdPSettingPageAdapter;
import cn.fenvinor.hdlcdapp.ui.adapter.LcdPSettingTabAdapter;
import cn.fenvinor.hdlcdapp.ui.program.LcdSettingFragment;
import cn.fenvinor.hdlcdapp.view.recycleview.DragSortingItemTouchHelperCallback;
import cn.fenvinor.view.InputViewPager;

import java.util.List;

/**
 * The edit page's menu above the settings pager. The first level is a strip of tabs (the program,
 * then one per area; tapped to select, dragged to reorder, deleted by their icon) with an add
 * button; each tab has its settings page in the pager. The second level replaces the strip with a
 * title bar (back, title, action) while a setting page shows a sub-menu.
 */
public class LcdWidgetMenuViewGroup extends LinearLayout {

    /**
     * Positions are tab indexes, which match page indexes in the pager.
     */
    public interface OnFirstMenuListener {
        void onItemSelected(LcdPSettingTabModel model, int position);

        void onItemDelete(LcdPSettingTabModel model, int position);

        void onAddClick();
    }

    public interface OnSecondMenuClickListener {
        void onSecondClick();
    }

    /**
     * from and to are tab positions of a drag move.
     */
    public interface OnFirstMenuDragSortListener {
        void onDragSort(int from, int to);
    }

    private final View firstMenu;
    private final View secondMenu;
    private final TextView secondTitle;
    private final TextView secondAction;
    private final RecyclerView tabRecycler;
    private final LcdPSettingTabAdapter tabAdapter = new LcdPSettingTabAdapter();
    private LcdPSettingPageAdapter pageAdapter;
    private InputViewPager viewPager;
    private OnFirstMenuListener firstListener;
    private OnSecondMenuClickListener secondListener;
    private OnFirstMenuDragSortListener dragSortListener;

    public LcdWidgetMenuViewGroup(Context context) {
        this(context, null);
    }

    public LcdWidgetMenuViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated attached to this group, so the menu's views are found on the group itself.
        LayoutInflater.from(context).inflate(R.layout.lcd_widget_menu_layout, this, true);
        firstMenu = findViewById(R.id.first_menu);
        secondMenu = findViewById(R.id.second_menu);
        secondTitle = findViewById(R.id.second_title);
        secondAction = findViewById(R.id.second_action);
        tabRecycler = findViewById(R.id.tab_recycler);
        tabRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        tabRecycler.setAdapter(tabAdapter);
        new ItemTouchHelper(new DragSortingItemTouchHelperCallback(tabAdapter)).attachToRecyclerView(tabRecycler);
        tabAdapter.setTabClickListener(this::onTabClick);
        tabAdapter.setTabActionListener(this::onTabDelete);
        tabAdapter.setTabMoveListener(this::onTabMoved);
        // The back button and the action call the same listener, which cannot tell them apart.
        findViewById(R.id.btn_add_area).setOnClickListener(this::onAddClick);
        findViewById(R.id.btn_second_back).setOnClickListener(this::onSecondClick);
        secondAction.setOnClickListener(this::onSecondClick);
    }

    /**
     * Must run before setFragments or setSettingsViewPagerSkipToPage have any effect; both do
     * nothing while pageAdapter is null.
     */
    public void bindViewPager(FragmentManager fragmentManager, InputViewPager viewPager,
                              List<LcdSettingFragment> fragments) {
        this.viewPager = viewPager;
        pageAdapter = new LcdPSettingPageAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting the tab rebuilds every page: not inside the pager's own scroll.
                viewPager.post(() -> onPageShown(position));
            }
        });
    }

    public void setFirstListener(OnFirstMenuListener listener) {
        this.firstListener = listener;
    }

    public void setSecondListener(OnSecondMenuClickListener listener) {
        this.secondListener = listener;
    }

    public void setOnFirstMenuDragSortListener(OnFirstMenuDragSortListener listener) {
        this.dragSortListener = listener;
    }

    /**
     * Tabs and pages must line up by index: onPageShown takes a page position as a tab position.
     */
    public void setFirstMenuDatas(List<LcdPSettingTabModel> tabs) {
        tabAdapter.setTabs(tabs);
    }

    public void setFragments(List<LcdSettingFragment> fragments) {
        if (pageAdapter != null) {
            pageAdapter.setFragments(fragments);
        }
    }

    /**
     * A page past the last one shows the last page, whose tab then becomes the selected one.
     */
    public void setSettingsViewPagerSkipToPage(int page) {
        if (viewPager == null || pageAdapter == null || pageAdapter.getCount() == 0) {
            return;
        }
        // Clamped to the page range; with 4 pages, 7 becomes 3 and -1 becomes 0.
        int target = Math.max(0, Math.min(page, pageAdapter.getCount() - 1));
        viewPager.setCurrentItem(target, false);
        // Called directly so the tab is selected at once. onPageShown does nothing for a tab that
        // is already selected, so the posted call from the page listener does not select it again.
        onPageShown(target);
        // Clamped to the tab count separately, since it may differ from the page count; with no
        // tabs this scrolls to 0.
        tabRecycler.scrollToPosition(Math.min(target, Math.max(0, tabAdapter.getItemCount() - 1)));
    }

    public boolean isShowingSecond() {
        return secondMenu.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the second level with its title and action text, or goes back to the tab strip. A
     * title that can scroll runs as a marquee when it does not fit.
     */
    public void setTitle(boolean showSecond, boolean canScroll, String title, String action) {
        secondTitle.setText(title);
        secondTitle.setEllipsize(canScroll ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        // A marquee runs only while the view is selected; otherwise a long title ends in an
        // ellipsis.
        secondTitle.setSelected(canScroll);
        setActionText(action);
        // Exactly one of the two levels is visible at a time.
        secondMenu.setVisibility(showSecond ? View.VISIBLE : View.GONE);
        firstMenu.setVisibility(showSecond ? View.GONE : View.VISIBLE);
    }

    public void setActionText(String text) {
        secondAction.setText(text);
        // INVISIBLE rather than GONE, so an empty action still keeps its space in the bar.
        secondAction.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * A page shown by swiping selects its tab; a page shown for the selected tab changes nothing.
     */
    private void onPageShown(int position) {
        List<LcdPSettingTabModel> tabs = tabAdapter.getTabs();
        // Positions without a tab are ignored, for example before the tabs are set.
        if (position < 0 || position >= tabs.size() || tabs.get(position).isSelectedState()) {
            return;
        }
        if (firstListener != null) {
            firstListener.onItemSelected(tabs.get(position), position);
        }
    }

    /**
     * There is no bounds check here: the position must be a current tab index.
     */
    private void onTabClick(int position) {
        if (firstListener != null) {
            firstListener.onItemSelected(tabAdapter.getTabs().get(position), position);
        }
    }

    private void onTabDelete(int position) {
        if (firstListener != null) {
            firstListener.onItemDelete(tabAdapter.getTabs().get(position), position);
        }
    }

    private void onTabMoved(int from, int to) {
        if (dragSortListener != null) {
            dragSortListener.onDragSort(from, to);
        }
        // The listener has reordered the pages' list in step with the tabs.
        if (pageAdapter != null) {
            // Refreshes the pager for the new order, even when no drag listener is set.
            pageAdapter.notifyDataSetChanged();
        }
    }

    private void onAddClick(View view) {
        if (firstListener != null) {
            firstListener.onAddClick();
        }
    }

    private void onSecondClick(View view) {
        if (secondListener != null) {
            secondListener.onSecondClick();
        }
    }
}
