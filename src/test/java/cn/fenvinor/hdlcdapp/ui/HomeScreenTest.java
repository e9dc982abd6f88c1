package cn.fenvinor.hdlcdapp.ui;

import static cn.fenvinor.hdlcdapp.ui.AppStartTest.agreedEarlier;
import static cn.fenvinor.hdlcdapp.ui.AppStartTest.idle;
import static cn.fenvinor.hdlcdapp.ui.AppStartTest.launch;
import static cn.fenvinor.hdlcdapp.ui.AppStartTest.nextActivity;
import static cn.fenvinor.hdlcdapp.ui.AppStartTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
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

/**
 * Issue 11: the home screen as the app opens it (a later start, agreement given), its editor's
 * area tabs and the program stored through ProgramStore.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** The click limiter is a process-wide singleton: forget the clicks of earlier tests' clocks. */
    @Before
    public void forgetEarlierClicks() throws Exception {
        java.lang.reflect.Field instance = util.ClickLimiter.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void addedAreasShowAsTabsStayAfterARestartAndTheEleventhIsRefused() throws Exception {
        Activity home = openHome();
        assertEquals(1, tabCount(home));
        addArea(home, R.id.btn_widget_image);
        addArea(home, R.id.btn_widget_text);
        assertEquals(3, tabCount(home));

        Node program = lastProgram(ProgramStore.loadDefaultScreen(RuntimeEnvironment.getApplication()));
        assertEquals(2, program.childCount());
        assertEquals(1, ((AreaNode) program.getChild(0)).getType());
        assertEquals(4, ((AreaNode) program.getChild(1)).getType());

        home.finish();
        home = openHome();
        assertEquals(3, tabCount(home));

        // At most 10 areas a screen: the add button refuses the 11th with its message.
        for (int i = 2; i < 10; i++) {
            addArea(home, R.id.btn_widget_text);
        }
        assertEquals(11, tabCount(home));
        editorView(home).findViewById(R.id.btn_add_area).performClick();
        idle(1100);
        assertEquals(home.getString(R.string.only_add_up_to_10_areas), ShadowToast.getTextOfLatestToast());
        assertEquals(10, lastProgram(ProgramStore.loadDefaultScreen(home)).childCount());
    }

    private static Activity openHome() throws Exception {
        agreedEarlier();
        launch();
        idle(1600);
        Activity home = start(nextActivity());
        idle(500);
        return home;
    }

    private static View editorView(Activity home) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("LCProgramEditFragment")) {
                return f.getView();
            }
        }
        throw new AssertionError("no editor on the home screen");
    }

    private static int tabCount(Activity home) {
        RecyclerView tabs = editorView(home).findViewById(R.id.tab_recycler);
        return tabs.getAdapter().getItemCount();
    }

    /** The menu's add button, then the kind of area in the add page that opens over the editor. */
    private static void addArea(Activity home, int kind) {
        editorView(home).findViewById(R.id.btn_add_area).performClick();
        idle(1100);
        View button = home.findViewById(kind);
        assertNotNull("the add page is not showing", button);
        button.performClick();
        idle(1100);
    }

    private static Node lastProgram(PlayTaskNode task) {
        return task.getChild(task.childCount() - 1);
    }
}
