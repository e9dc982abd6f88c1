/*
 * Puts a real tab menu above an `InputViewPager` in a fragment activity, with three tabs (the
 * program tab first, then two area tabs) backed by three pages. The listener records each drag
 * move and selection in `heard`, and it marks the selected tab as the editor does. One test checks
 * the adapter's drag rules and the other checks how a page index past the end is handled.
 */
package cn.fenvinor.hdlcdapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.LcdPSettingTabModel;
import cn.fenvinor.hdlcdapp.ui.adapter.LcdPSettingTabAdapter;
import cn.fenvinor.hdlcdapp.ui.program.LcdSettingFragment;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.view.InputViewPager;

/** The edit page's tab menu: what dragging a tab may move, and which tab a page shows. */
@RunWith(RobolectricTestRunner.class)
public class LcdWidgetMenuViewGroupTest {
    private LcdWidgetMenuViewGroup menu;
    private InputViewPager pager;
    /**
     * These are the tab models passed to the menu. Selection changes their selected state in
     * place.
     */
    private final List<LcdPSettingTabModel> tabs = new ArrayList<>();
    /**
     * Callback strings are collected in the order they arrive, so tests can compare whole lists.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        menu = new LcdWidgetMenuViewGroup(activity);
        pager = new InputViewPager(activity);
        // The pager gets an id so the fragment pages have a container id to be added to.
        pager.setId(View.generateViewId());
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The menu is full width with wrapped height (-1, -2), and the pager is full width and 600
        // pixels tall.
        root.addView(menu, new LinearLayout.LayoutParams(-1, -2));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 600));
        activity.setContentView(root);
        tabs.add(new LcdPSettingTabModel("Program", false, false, new ProgramNode()));
        tabs.add(new LcdPSettingTabModel("image1", true, false, new AreaNode()));
        tabs.add(new LcdPSettingTabModel("text1", true, false, new AreaNode()));
        List<LcdSettingFragment> pages = new ArrayList<>(Arrays.asList(
                new LcdSettingFragment(), new LcdSettingFragment(), new LcdSettingFragment()));
        // The pager and fragment manager are bound before the tab data and pages are given,
        // following the order the editor uses.
        menu.bindViewPager(activity.getSupportFragmentManager(), pager, pages);
        menu.setFirstMenuDatas(tabs);
        menu.setFragments(pages);
        menu.setOnFirstMenuDragSortListener((from, to) -> heard.add("moved " + from + ">" + to));
        menu.setFirstListener(new LcdWidgetMenuViewGroup.OnFirstMenuListener() {
            @Override
            public void onItemSelected(LcdPSettingTabModel model, int position) {
                heard.add("selected " + model.getTxtName() + "@" + position);
                // Only the tab just chosen ends up selected.
                tabs.forEach(tab -> tab.setSelectedState(tab == model)); // as the editor marks it
            }

            @Override
            public void onItemDelete(LcdPSettingTabModel model, int position) {
            }

            @Override
            public void onAddClick() {
            }
        });
        // Running the main looper lays out the tab strip, so view holders exist for all three
        // positions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void areaTabsAreDraggedButNothingGoesBeforeTheProgramTab() {
        RecyclerView strip = menu.findViewById(R.id.tab_recycler);
        LcdPSettingTabAdapter adapter = (LcdPSettingTabAdapter) strip.getAdapter();
        RecyclerView.ViewHolder program = strip.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder image = strip.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder text = strip.findViewHolderForAdapterPosition(2);
        // The program tab cannot be picked up for dragging, while area tabs can.
        assertFalse(adapter.isItemDraggable(program));
        assertTrue(adapter.isItemDraggable(text));

        // A move onto the program tab's position is refused. No move is reported and the program
        // tab stays at 0.
        adapter.onItemMove(text, program);
        assertTrue(heard.isEmpty());
        assertEquals("Program", adapter.getTabs().get(0).getTxtName());

        // Text moved onto image's place swaps them (2 to 1), and this one move is reported.
        adapter.onItemMove(text, image);
        assertEquals(Arrays.asList("moved 2>1"), heard);
        assertEquals("text1", adapter.getTabs().get(1).getTxtName());
        assertEquals("image1", adapter.getTabs().get(2).getTxtName());
    }

    @Test
    public void aPagePastTheLastShowsTheLastAndSelectsItsTab() {
        // With three tabs, tabs.size()+1 is 4, two past the last index 2. The pager lands on 2,
        // and only text1 is reported as selected.
        menu.setSettingsViewPagerSkipToPage(tabs.size() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.asList("selected text1@2"), heard);
    }
}
