/*
 * Drives the home page opened through TheApp and checks it against what ProgramStore loads back:
 * area tabs, the chosen player's id and screen size, and a drag on the canvas. Tabs are counted
 * from the editor's tab RecyclerView, which holds one more item than the program has areas: one
 * tab with no area, three with two. lastProgram takes the last child of a play task, whether it is
 * the live one from the editor or one loaded from storage.
 */
package cn.fenvinor.hdlcdapp.ui;

import static testsupport.TheApp.addArea;
import static testsupport.TheApp.editor;
import static testsupport.TheApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.fenvinor.ProgramStore;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.Node;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.view.ProgramView;
import cn.fenvinor.lcd.display.view.ScreenView;
import testsupport.TheApp;

/**
 * The home screen as the app opens it (a later start, agreement given), its editor's
 * area tabs and the program stored through ProgramStore.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Rule
    public final TheApp app = new TheApp();

    @Test
    public void addedAreasShowAsTabsStayAfterARestartAndTheEleventhIsRefused() throws Exception {
        FragmentActivity home = app.openHome();
        // One tab before any area exists, so the tab count stays areas + 1.
        assertEquals(1, tabCount(home));
        addArea(home, R.id.btn_widget_image);
        assertPageShows(home, 1);
        addArea(home, R.id.btn_widget_text);
        assertPageShows(home, 2);
        assertEquals(3, tabCount(home));

        // Loaded without a restart, so the test expects each added area to be stored at once.
        Node program = lastProgram(ProgramStore.loadDefaultScreen(RuntimeEnvironment.getApplication()));
        assertEquals(2, program.childCount());
        // Children keep the order in which their areas were added.
        assertEquals(1, ((AreaNode) program.getChild(0)).getType());
        assertEquals(4, ((AreaNode) program.getChild(1)).getType());

        // Finishing and reopening home checks that the areas come back from storage.
        home.finish();
        home = app.openHome();
        assertEquals(3, tabCount(home));

        // At most 10 areas a screen: the add button refuses the 11th with its message.
        for (int i = 2; i < 10; i++) {
            addArea(home, R.id.btn_widget_text);
        }
        assertEquals(11, tabCount(home));
        // The 11th add goes straight to btn_add_area; storage must still hold exactly 10 areas
        // afterwards.
        editor(home).findViewById(R.id.btn_add_area).performClick();
        idle(1100);
        assertEquals(home.getString(R.string.only_add_up_to_10_areas), ShadowToast.getTextOfLatestToast());
        assertEquals(10, lastProgram(ProgramStore.loadDefaultScreen(home)).childCount());
    }

    @Test
    public void choosingAPlayerShowsItsIdAndSizesTheCanvasToItsScreen() throws Exception {
        // The player is registered with its 1280×720 screen before home opens, so choosing it by
        // id fills both the card number and the editor's position text.
        app.player("127.0.0.3", "CARDHOME0000001").setScreen(1280, 720);
        FragmentActivity home = app.openHome();
        TheApp.chooseDevice(home, "CARDHOME0000001");
        TextView cardId = home.findViewById(R.id.text_card_number);
        TextView size = editor(home).findViewById(R.id.position);
        // until polls because the size text changes after the choice, not at once.
        TheApp.until(() -> size.getText().toString().equals("0,0 1280,720"));
        assertEquals("CARDHOME0000001", cardId.getText().toString());
    }

    @Test
    public void draggingAnAreaOnTheCanvasMovesItAndTheMoveIsKept() throws Exception {
        FragmentActivity home = app.openHome();
        addArea(home, R.id.btn_widget_text);
        // area is the live model object, so its coordinates can be read right after the touches.
        LCProgramEditFragment editor = TheApp.fragment(home, LCProgramEditFragment.class);
        AreaNode area = (AreaNode) lastProgram(editor.getPlayTask()).getChild(0);
        int x0 = area.getX();
        int y0 = area.getY();
        ScreenView canvas = editor(home).findViewById(R.id.screen_view);
        View program = ((ViewGroup) canvas.findViewById(cn.fenvinor.lcd.R.id.program_container)).getChildAt(0);
        View areaView = ((ProgramView) program).findAreaView(area);
        int[] at = new int[2];
        areaView.getLocationInWindow(at);
        int[] origin = new int[2];
        canvas.getLocationInWindow(origin);
        // Centre of the area view in the canvas's own coordinates: both window positions
        // subtracted, plus half the view's size.
        float x = at[0] - origin[0] + areaView.getWidth() / 2f;
        float y = at[1] - origin[1] + areaView.getHeight() / 2f;
        // scale converts model units to canvas pixels, so moving the finger 100*scale right and
        // 50*scale down should move the area by 100 and 50; at scale 0.5 the finger moves 50 and
        // 25 pixels, and the asserts allow 1 for rounding.
        float scale = canvas.getScale();

        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_MOVE, x + 100 * scale, y + 50 * scale);
        touch(canvas, MotionEvent.ACTION_UP, x + 100 * scale, y + 50 * scale);
        assertEquals(x0 + 100, area.getX(), 1);
        assertEquals(y0 + 50, area.getY(), 1);

        // Saved when the user leaves the app.
        app.leaveAndReturn(home);
        AreaNode stored = (AreaNode) lastProgram(ProgramStore.loadDefaultScreen(home)).getChild(0);
        assertEquals(area.getX(), stored.getX());
        assertEquals(area.getY(), stored.getY());
    }

    /**
     * Each event goes through ScreenView.dispatchTouch and is recycled afterwards; idle(50) lets
     * its work run before the next event.
     */
    private static void touch(ScreenView canvas, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        canvas.dispatchTouch(event);
        event.recycle();
        idle(50);
    }

    /** The panel under the tabs shows that tab's settings page (not scrolled off, left blank). */
    private static void assertPageShows(FragmentActivity home, int position) {
        ViewPager pager = editor(home).findViewById(R.id.viewPager);
        assertEquals(position, pager.getCurrentItem());
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        // getGlobalVisibleRect returns false when no part of the page is on screen, e.g. scrolled
        // away or sized zero.
        assertTrue(page.getView().getGlobalVisibleRect(new Rect()));
    }

    private static int tabCount(FragmentActivity home) {
        RecyclerView tabs = editor(home).findViewById(R.id.tab_recycler);
        return tabs.getAdapter().getItemCount();
    }

    /**
     * Expects at least one child; an empty task would ask for child -1.
     */
    private static Node lastProgram(PlayTaskNode task) {
        return task.getChild(task.childCount() - 1);
    }
}
