package cn.fenvinor.hdlcdapp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TheApp.editor;
import static testsupport.TheApp.idle;
import static testsupport.TheApp.row;
import static testsupport.TheApp.tap;
import static testsupport.TheApp.until;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.fenvinor.ProgramStore;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.ui.LCProgramEditFragment;
import cn.fenvinor.hdlcdapp.ui.LCSettingsFragment;
import cn.fenvinor.hdlcdapp.ui.LCSoftProgramEditFragment;
import cn.fenvinor.hdlcdapp.ui.setting.CreateSoftScreenFragment;
import cn.fenvinor.hdlcdapp.ui.setting.LcdSoftStitchingActivity;
import cn.fenvinor.hdlcdapp.ui.setting.SoftBindDeviceFragment;
import cn.fenvinor.hdlcdapp.ui.setting.SoftScreenSyncFragment;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.view.common.HDNumberPicker;
import lcddevice.LcdDevice;
import testsupport.TheApp;

/**
 * Soft splice from the app's start: the settings page's soft-stitching entry (create
 * the grid, bind players found by discovery to its tiles, synchronise their time) and the home
 * send button in splice mode, against two player stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftSpliceTest {
    private static final String[] CARDS = {"CARDSOFT0000010", "CARDSOFT0000011"};

    @Rule
    public final TheApp app = new TheApp();

    /**
     * Filled only by startPlayers; in tests that never call it, both entries stay null.
     */
    private final LcdDevice[] players = new LcdDevice[2];

    @Test
    public void oneByTwoGridSwitchesTheHomeEditorToTheSpliceCanvas() throws Exception {
        FragmentActivity home = app.openHome();
        LcdSoftStitchingActivity screen = openStitching(home);

        // One row of two 1920x1080 tiles.
        createGrid(screen, 1920, 1080, 1, 2);

        assertEquals(screen.getString(R.string.soft_stitching_success), ShadowToast.getTextOfLatestToast());
        LCSoftProgramEditFragment splice = TheApp.fragment(home, LCSoftProgramEditFragment.class);
        assertNotNull("the home editor is not the splice canvas", splice);
        assertNull(TheApp.fragment(home, LCProgramEditFragment.class));
        PlayTaskNode task = splice.getPlayTask();
        assertEquals(1, task.getSoftScreenRows());
        assertEquals(2, task.getSoftScreenColumns());
        // The canvas spans both tiles, starting at 0,0 and 2 * 1920 = 3840 wide by 1080 high.
        assertEquals("0,0 3840,1080",
                ((TextView) editor(home).findViewById(R.id.program_edit_txt_position_size)).getText().toString());
    }

    @Test
    public void gridUnderTwoTilesOrOverTheSizeRulesIsRefused() throws Exception {
        FragmentActivity home = app.openHome();
        LcdSoftStitchingActivity screen = openStitching(home);

        // A 1x1 grid is refused with the 1920 hint. Tiles of 5000x1000 and 3000x3000 in a 1x2 grid
        // are refused with the size error.
        createGrid(screen, 1920, 1080, 1, 1);
        assertEquals(screen.getString(R.string.the_best_1920), ShadowToast.getTextOfLatestToast());
        createGrid(screen, 5000, 1000, 1, 2);
        assertEquals(screen.getString(R.string.soft_stitching_size_error), ShadowToast.getTextOfLatestToast());
        createGrid(screen, 3000, 3000, 1, 2);
        assertEquals(screen.getString(R.string.soft_stitching_size_error), ShadowToast.getTextOfLatestToast());

        // After all three refusals home still holds the normal editor, and no soft screen is
        // stored.
        assertNotNull(TheApp.fragment(home, LCProgramEditFragment.class));
        assertNull(ProgramStore.loadDefaultSoftScreen(home));
    }

    @Test
    public void emptyTileWidthIsRefusedAsASizeError() throws Exception {
        FragmentActivity home = app.openHome();
        LcdSoftStitchingActivity screen = openStitching(home);
        // The refused 1x1 attempt is used only to switch stitching on and fill the fields; the
        // width is then emptied and save is tapped again.
        createGrid(screen, 1920, 1080, 1, 1);

        View root = TheApp.fragment(screen, CreateSoftScreenFragment.class).getView();
        ((EditText) root.findViewById(R.id.et_width)).setText("");
        // Child 2 of view_screen_type is the save control, as in createGrid.
        tap(((ViewGroup) root.findViewById(R.id.view_screen_type)).getChildAt(2));
        idle(1000);

        assertEquals(screen.getString(R.string.soft_stitching_size_error), ShadowToast.getTextOfLatestToast());
        assertNull(ProgramStore.loadDefaultSoftScreen(home));
    }

    @Test
    public void twoBoundPlayersEachHoldTheTaskOfTheirOwnTile() throws Exception {
        startPlayers();
        FragmentActivity home = app.openHome();
        LcdSoftStitchingActivity screen = openStitching(home);
        createGrid(screen, 1920, 1080, 1, 2);
        bind(screen, 0, CARDS[0]);
        // ll_back leaves the stitching page, and closeSettings returns to the editor so that the
        // send button is reachable.
        screen.findViewById(R.id.ll_back).performClick();
        closeSettings(home);
        // A text area starts on the first tile.
        TheApp.addArea(home, R.id.btn_widget_text);

        // One tile without its player: the send is refused.
        idle(1100);
        home.findViewById(R.id.btn_bar_send).performClick();
        idle(300);
        // With only tile 0 bound, the send is refused with the write_card toast and player 0
        // receives nothing.
        assertEquals(home.getString(R.string.write_card), ShadowToast.getTextOfLatestToast());
        assertNull(players[0].getPlayTask());

        screen = openStitching(home);
        bind(screen, 1, CARDS[1]);
        screen.findViewById(R.id.ll_back).performClick();
        closeSettings(home);
        idle(1100);
        home.findViewById(R.id.btn_bar_send).performClick();
        // Once tile 1 is bound as well, the same send must reach both players.
        until(() -> players[0].getPlayTask() != null && players[1].getPlayTask() != null);

        PlayTaskNode task = TheApp.fragment(home, LCSoftProgramEditFragment.class).getPlayTask();
        for (int i = 0; i < 2; i++) {
            JsonObject program = players[i].getPlayTask().getAsJsonArray("programs").get(0).getAsJsonObject();
            // Each player holds a program with the same uuid as the splice task's first child.
            assertEquals(task.getChild(0).getUuid(), program.get("uuid").getAsString());
        }
        assertEquals("Text", widgetTypes(players[0].getPlayTask()));
        // The text is sent as a picture of its page: the first player holds it.
        String page = players[0].getPlayTask().getAsJsonArray("files").get(0).getAsJsonObject().get("name").getAsString();
        assertNotNull(players[0].getFile(page));
        // The text area lies on the first tile, so player 1's program yields no widget types.
        assertEquals("", widgetTypes(players[1].getPlayTask()));
    }

    @Test
    public void serverModeSyncSetsEachPlayersNtpHost() throws Exception {
        startPlayers();
        FragmentActivity home = app.openHome();
        LcdSoftStitchingActivity screen = openStitching(home);
        createGrid(screen, 1920, 1080, 1, 2);
        bind(screen, 0, CARDS[0]);
        bind(screen, 1, CARDS[1]);

        // The sync tab shows the players just bound.
        showTab(screen, 2);
        View root = TheApp.fragment(screen, SoftScreenSyncFragment.class).getView();
        RecyclerView bound = root.findViewById(R.id.rv_bind_card);
        // Both bound players must be listed and no dialog may still be showing before the mode is
        // set.
        until(() -> bound.getAdapter().getItemCount() == 2
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        tap(root.findViewById(R.id.rl_server_mode));
        ((EditText) root.findViewById(R.id.et_server)).setText("time.lan");
        // Child 2 of group_sync_mode applies the settings; the page then finishes with the
        // data_send_over toast.
        tap(((ViewGroup) root.findViewById(R.id.group_sync_mode)).getChildAt(2));

        until(screen::isFinishing);
        assertEquals(screen.getString(R.string.data_send_over), ShadowToast.getTextOfLatestToast());
        for (LcdDevice player : players) {
            JsonObject time = player.getTime();
            // Each player must have automatic time on, time.lan as its first NTP host,
            // syncInterDevice 0 and the synchronous play mode.
            assertTrue(time.get("auto").getAsBoolean());
            assertEquals("time.lan", time.getAsJsonObject("ntp").getAsJsonArray("ntpHost").get(0).getAsString());
            assertEquals(0, time.get("syncInterDevice").getAsInt());
            assertEquals("synchronous", player.getPlayerSettings().get("playMode").getAsString());
        }
    }

    private void startPlayers() throws Exception {
        for (int i = 0; i < 2; i++) {
            players[i] = app.player("127.0.0.1" + i, CARDS[i]);
        }
    }

    /** The editor's settings page (the splice editor has its own button), then its soft-stitching entry. */
    private LcdSoftStitchingActivity openStitching(FragmentActivity home) {
        idle(1100);
        Fragment settings = TheApp.fragment(home, LCSettingsFragment.class);
        // An open settings page is used as it is. With the splice editor showing, its own settings
        // button opens settings; otherwise TheApp.openSettings does.
        if (settings == null && TheApp.fragment(home, LCSoftProgramEditFragment.class) != null) {
            editor(home).findViewById(R.id.program_edit_settings_btn).performClick();
            idle(1100);
            settings = TheApp.fragment(home, LCSettingsFragment.class);
        } else if (settings == null) {
            settings = TheApp.openSettings(home);
        }
        return (LcdSoftStitchingActivity) app.openEntry(settings.getView(), R.id.btnSoftStitching, "LcdSoftStitchingActivity");
    }

    /** The settings page's home tab: back to the editor. */
    private static void closeSettings(FragmentActivity home) {
        idle(600);
        // The settings fragment must be showing here; otherwise getView is called on null and
        // throws.
        TheApp.fragment(home, LCSettingsFragment.class).getView()
                .findViewById(R.id.btnTabHome).performClick();
        idle(1100);
    }

    private static void showTab(LcdSoftStitchingActivity screen, int index) {
        ((LinearLayout) screen.findViewById(R.id.layout_tabs)).getChildAt(index).performClick();
        idle(1000);
    }

    /** The first tab: soft stitching on, a tile size and a grid, then save. */
    private static void createGrid(LcdSoftStitchingActivity screen, int width, int height, int rows, int columns) {
        View root = TheApp.fragment(screen, CreateSoftScreenFragment.class).getView();
        EditText widthEdit = root.findViewById(R.id.et_width);
        // The switch is tapped only while the width field is disabled, which lets createGrid be
        // called several times in one test.
        if (!widthEdit.isEnabled()) {
            tap(root.findViewById(R.id.sb_soft_stitching_checkbox));
            until(widthEdit::isEnabled);
        }
        widthEdit.setText(String.valueOf(width));
        ((EditText) root.findViewById(R.id.et_height)).setText(String.valueOf(height));
        pickNumber(root.findViewById(R.id.hd_np_rows_input), rows);
        pickNumber(root.findViewById(R.id.hd_np_list_columns), columns);
        tap(((ViewGroup) root.findViewById(R.id.view_screen_type)).getChildAt(2));
        idle(1000);
    }

    /** Taps a value (1..15) of a number picker (five shown: two blank cells lead the values). */
    private static void pickNumber(HDNumberPicker picker, int value) {
        RecyclerView list = null;
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof RecyclerView) {
                list = (RecyclerView) picker.getChildAt(i);
            }
        }
        // The index is value - 1 + 2 because of the two leading blank cells: value 1 is adapter
        // position 2 and value 2 is position 3. A row that is not laid out gives null and throws
        // here.
        tap(list.findViewHolderForAdapterPosition(value - 1 + 2).itemView);
        idle(1000);
    }

    /** The second tab: a tile, then that player in the device picker, confirmed. */
    private static void bind(LcdSoftStitchingActivity screen, int tile, String cardId) {
        // The card is reported to discovery just before the picker opens, so the picker lists it.
        TheApp.found(cardId);
        showTab(screen, 1);
        SoftBindDeviceFragment page = TheApp.fragment(screen, SoftBindDeviceFragment.class);
        RecyclerView grid = page.getView().findViewById(R.id.rv_columns);
        // The tiles follow the column headers.
        tap(row(grid, 2 + tile));
        // The picker is a child fragment of the bind page; pending transactions are run so it can
        // be found by its tag.
        screen.getSupportFragmentManager().executePendingTransactions();
        SelectDeviceDialog pick = (SelectDeviceDialog) page.getChildFragmentManager().findFragmentByTag("SelectDeviceDialog");
        RecyclerView list = pick.getView().findViewById(R.id.device_list);
        until(() -> list.getAdapter().getItemCount() == 2);
        // The name is built from the id's last two characters: CARDSOFT0000011 gives "Player 11".
        String name = "Player " + cardId.substring(cardId.length() - 2);
        // Rows are matched by name rather than position, so the list order does not matter.
        for (int r = 0; r < 2; r++) {
            View candidate = row(list, r);
            if (((TextView) candidate.findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                tap(candidate);
            }
        }
        tap(pick.getView().findViewById(R.id.btn_confirm));
        idle(1000);
    }

    /** The types of the widgets the held task's program shows, in order. */
    private static String widgetTypes(JsonObject held) {
        StringBuilder types = new StringBuilder();
        JsonArray areas = held.getAsJsonArray("programs").get(0).getAsJsonObject().getAsJsonArray("areas");
        // A program without areas gives an empty string; otherwise each type is followed by one
        // space and the result is trimmed, so one text widget gives "Text".
        if (areas != null) {
            areas.forEach(a -> a.getAsJsonObject().getAsJsonArray("widgets").forEach(w ->
                    types.append(w.getAsJsonObject().get("type").getAsString()).append(' ')));
        }
        return types.toString().trim();
    }
}
