package cn.fenvinor.hdlcdapp.ui;

import static testsupport.TheApp.addArea;
import static testsupport.TheApp.editor;
import static testsupport.TheApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
import testsupport.TheApp;

/**
 * Issue 11: the home screen as the app opens it (a later start, agreement given), its editor's
 * area tabs and the program stored through ProgramStore.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Rule
    public final TheApp app = new TheApp();

    @Test
    public void addedAreasShowAsTabsStayAfterARestartAndTheEleventhIsRefused() throws Exception {
        FragmentActivity home = app.openHome();
        assertEquals(1, tabCount(home));
        addArea(home, R.id.btn_widget_image);
        addArea(home, R.id.btn_widget_text);
        assertEquals(3, tabCount(home));

        Node program = lastProgram(ProgramStore.loadDefaultScreen(RuntimeEnvironment.getApplication()));
        assertEquals(2, program.childCount());
        assertEquals(1, ((AreaNode) program.getChild(0)).getType());
        assertEquals(4, ((AreaNode) program.getChild(1)).getType());

        home.finish();
        home = app.openHome();
        assertEquals(3, tabCount(home));

        // At most 10 areas a screen: the add button refuses the 11th with its message.
        for (int i = 2; i < 10; i++) {
            addArea(home, R.id.btn_widget_text);
        }
        assertEquals(11, tabCount(home));
        editor(home).findViewById(R.id.btn_add_area).performClick();
        idle(1100);
        assertEquals(home.getString(R.string.only_add_up_to_10_areas), ShadowToast.getTextOfLatestToast());
        assertEquals(10, lastProgram(ProgramStore.loadDefaultScreen(home)).childCount());
    }

    @Test
    public void choosingAPlayerShowsItsIdAndSizesTheCanvasToItsScreen() throws Exception {
        app.player("127.0.0.3", "CARDHOME0000001").setScreen(1280, 720);
        FragmentActivity home = app.openHome();
        TheApp.chooseDevice(home, "CARDHOME0000001");
        TextView cardId = home.findViewById(R.id.text_card_number);
        TextView size = editor(home).findViewById(R.id.position);
        TheApp.until(() -> size.getText().toString().equals("0,0 1280,720"));
        assertEquals("CARDHOME0000001", cardId.getText().toString());
    }

    private static int tabCount(FragmentActivity home) {
        RecyclerView tabs = editor(home).findViewById(R.id.tab_recycler);
        return tabs.getAdapter().getItemCount();
    }

    private static Node lastProgram(PlayTaskNode task) {
        return task.getChild(task.childCount() - 1);
    }
}
