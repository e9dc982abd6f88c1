package cn.fenvinor.view.itemselectmenu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The rows of the settings pop-up menu: their labels per menu type and the selected mark. */
@RunWith(RobolectricTestRunner.class)
public class ItemSelectMenuAdapterTest {
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    private ItemSelectMenuAdapter.ItemViewHolder bind(ItemSelectMenuAdapter adapter, int position) {
        ItemSelectMenuAdapter.ItemViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void speedRowsLabelTheFastestAndTheSlowest() {
        ItemSelectMenuAdapter adapter = new ItemSelectMenuAdapter();
        adapter.setItems(Arrays.asList("1", "2", "3"));
        adapter.setMenuType(ItemSelectMenuAdapter.ItemMenuType.SPEED);

        assertEquals("1  fast", bind(adapter, 0).titleView.getText().toString());
        assertEquals("2", bind(adapter, 1).titleView.getText().toString());
        assertEquals("3  slow", bind(adapter, 2).titleView.getText().toString());
    }

    @Test
    public void holdTimeRowsShowTheUnitAndOnlyTheSelectedRowIsMarked() {
        ItemSelectMenuAdapter adapter = new ItemSelectMenuAdapter();
        adapter.setItems(Arrays.asList("5", "10"));
        adapter.setMenuType(ItemSelectMenuAdapter.ItemMenuType.HOLD_TIME);
        adapter.setSelectedIndex(1);

        ItemSelectMenuAdapter.ItemViewHolder first = bind(adapter, 0);
        ItemSelectMenuAdapter.ItemViewHolder second = bind(adapter, 1);
        assertEquals("5  s", first.titleView.getText().toString());
        assertEquals(View.INVISIBLE, first.selectedMarkView.getVisibility());
        assertEquals(View.VISIBLE, second.selectedMarkView.getVisibility());
    }
}
