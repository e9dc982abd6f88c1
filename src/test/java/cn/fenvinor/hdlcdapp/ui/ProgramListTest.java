/*
 * Opens the program list over the home editor and checks each change against what ProgramStore
 * loads. stored() leaves and returns to the app first, because list changes are saved only then.
 * openList waits 1100 ms both before and after the opening tap, and it fails when TheApp.fragment
 * finds no list. add() opens the list and taps its add button. A fresh home holds a single
 * program, "New Program1", and added programs take the next number.
 */
package cn.fenvinor.hdlcdapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static testsupport.TheApp.editor;
import static testsupport.TheApp.idle;
import static testsupport.TheApp.row;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.fenvinor.ProgramStore;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import testsupport.TheApp;

/**
 * The program list as the editor opens it (its list button or its title) on the home
 * screen: renaming, adding, deleting and reordering programs, each stored through ProgramStore.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramListTest {

    @Rule
    public final TheApp app = new TheApp();

    @Test
    public void renamingTheOpenProgramStoresANameOfAtMost16Characters() throws Exception {
        FragmentActivity home = app.openHome();
        LCProgramListFragment list = openList(home, R.id.program_title);
        // A tap on the row already selected asks for a new name.
        row(rows(list), 0).performClick();
        idle(300);
        // The rename dialog is a child fragment of the list, found by its tag.
        DialogFragment dialog = (DialogFragment) list.getChildFragmentManager().findFragmentByTag("CommonEditTextDialog");
        assertNotNull("no rename dialog", dialog);
        EditText name = dialog.getDialog().findViewById(R.id.edit_text);

        // An empty name is refused with a toast, and the stored name stays "New Program1".
        name.setText("");
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
        idle(300);
        assertEquals(home.getString(R.string.program_name_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("New Program1", stored(home).getChild(0).getName());

        // "Morning menu 2024" has 17 characters, so the stored name keeps the first 16 and drops
        // the final "4"; the editor's title shows the same.
        name.setText("Morning menu 2024");
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
        idle(300);
        assertEquals("Morning menu 202", stored(home).getChild(0).getName());
        assertEquals("Morning menu 202", ((TextView) editor(home).findViewById(R.id.program_title)).getText().toString());
    }

    @Test
    public void addingAProgramStoresItAndOpensIt() throws Exception {
        FragmentActivity home = app.openHome();
        add(home);

        PlayTaskNode task = stored(home);
        // The added program comes second, takes the next number, becomes the open program and
        // closes the list.
        assertEquals(2, task.childCount());
        assertEquals("New Program2", task.getChild(1).getName());
        assertEquals("New Program2", ((TextView) editor(home).findViewById(R.id.program_title)).getText().toString());
        assertNull("the list is still showing", TheApp.fragment(home, LCProgramListFragment.class));
    }

    @Test
    public void deletingAProgramStoresTheRestAndTheLastOneStays() throws Exception {
        FragmentActivity home = app.openHome();
        LCProgramListFragment list = openList(home, R.id.btnProgramList);
        // With a single program, the delete-mode button itself refuses with a toast; the test then
        // goes back and adds a second program.
        list.getView().findViewById(R.id.btnDeleteMode).performClick();
        idle(300);
        assertEquals(home.getString(R.string.at_least_has_a_program), ShadowToast.getTextOfLatestToast());
        list.getView().findViewById(R.id.btnBack).performClick();
        idle(1100);
        add(home);

        list = openList(home, R.id.btnProgramList);
        list.getView().findViewById(R.id.btnDeleteMode).performClick();
        // Delete mode shows an icon on each row; deleting the first row asks through
        // DeleteProgramDialog, where the button at index 1 is the one expected to remove it.
        row(rows(list), 0).findViewById(R.id.ic_program_delete).performClick();
        idle(300);
        tapButton((DialogFragment) list.getChildFragmentManager().findFragmentByTag("DeleteProgramDialog"), 1);

        PlayTaskNode task = stored(home);
        assertEquals(1, task.childCount());
        assertEquals("New Program2", task.getChild(0).getName());
        assertEquals("New Program2", ((TextView) editor(home).findViewById(R.id.program_title)).getText().toString());
        // The one left can't go.
        ShadowToast.reset();
        row(rows(list), 0).findViewById(R.id.ic_program_delete).performClick();
        idle(300);
        assertEquals(home.getString(R.string.at_least_has_a_program), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored(home).childCount());
    }

    @Test
    public void draggingAProgramOverAnotherStoresTheNewOrder() throws Exception {
        FragmentActivity home = app.openHome();
        add(home);
        LCProgramListFragment list = openList(home, R.id.btnProgramList);
        RecyclerView rows = rows(list);
        View second = row(rows, 1);
        int rowHeight = second.getHeight();

        // A long press on the second row picks it up; dragged above the first, it takes its place.
        float x = 10;
        // The finger starts in the second row's middle, 10 pixels from the left; idle(800) holds
        // it down long enough for a long press to pick the row up.
        float y = second.getTop() + rowHeight / 2f;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(800);
        // Four moves of a third of a row each take the finger 4/3 rows up, past the first row's
        // middle: with 150-pixel rows, from y 225 to y 25.
        for (int step = 1; step <= 4; step++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, y - step * rowHeight / 3f, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x, y - 4 * rowHeight / 3f, 0));
        idle(500);

        PlayTaskNode task = stored(home);
        assertEquals("New Program2", task.getChild(0).getName());
        assertEquals("New Program1", task.getChild(1).getName());
    }

    /** The editor's list button or title: the program list over the editor. */
    private static LCProgramListFragment openList(FragmentActivity home, int opener) {
        // The list is looked up only after the second wait.
        idle(1100);
        editor(home).findViewById(opener).performClick();
        idle(1100);
        LCProgramListFragment list = TheApp.fragment(home, LCProgramListFragment.class);
        assertNotNull("the program list is not showing", list);
        return list;
    }

    private static RecyclerView rows(LCProgramListFragment list) {
        return list.getView().findViewById(R.id.recyclerView);
    }

    /** The list's add button. */
    private static void add(FragmentActivity home) {
        openList(home, R.id.btnProgramList).getView().findViewById(R.id.btnAdd).performClick();
        idle(1100);
    }

    /** What is stored once the user has left the app (list changes are saved when the home screen stops). */
    private PlayTaskNode stored(FragmentActivity home) {
        app.leaveAndReturn(home);
        return ProgramStore.loadDefaultScreen(home);
    }

    /** A finger's tap on a button of a dialog's button group (it answers touches only). */
    private static void tapButton(DialogFragment dialog, int index) {
        ViewGroup group = dialog.getDialog().findViewById(R.id.button_group);
        View button = null;
        // seen counts only LinearLayout children, since && skips seen++ for any other view; with
        // children [TextView, LinearLayout, View, LinearLayout], index 1 picks the fourth child.
        // With no such child at index, button stays null and the dispatch below throws a
        // NullPointerException.
        int seen = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof LinearLayout && seen++ == index) {
                button = group.getChildAt(i);
            }
        }
        long now = SystemClock.uptimeMillis();
        // Touches the button's own top-left corner, (0, 0) in its coordinates; DOWN then UP 10 ms
        // later makes a tap.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(300);
    }
}
