package cn.fenvinor.hdlcdapp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.fenvinor.ProgramStore;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.event.SoftStitchingEvent;
import cn.fenvinor.hdlcdapp.ui.setting.CreateSoftScreenFragment;
import cn.fenvinor.hdlcdapp.ui.setting.LcdSoftStitchingActivity;
import cn.fenvinor.hdlcdapp.ui.setting.SoftBindDeviceFragment;
import cn.fenvinor.hdlcdapp.ui.setting.SoftScreenSyncFragment;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.view.common.HDNumberPicker;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import util.SoftScreenPrefs;

/**
 * Issue 16: the soft-stitching screen (create the grid, bind players to it, synchronise their
 * time) and the soft-splice send, against two player stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftSpliceTest extends PlayersTestBase {
    private final List<ActivityController<LcdSoftStitchingActivity>> screens = new ArrayList<>();
    private final List<SoftStitchingEvent> events = new ArrayList<>();
    private LcdSoftStitchingActivity screen;

    /** What the home screen does with the event in soft mode: the bindings go on the soft task. */
    @Subscribe
    public void onScreenChanged(SoftStitchingEvent e) {
        events.add(e);
        if (!e.isCreate) {
            PlayTaskNode task = ProgramStore.loadDefaultSoftScreen(RuntimeEnvironment.getApplication());
            task.setSoftBindCardList(e.softBindCardList);
            task.setLCSoftScreenBindCardInfoList(e.lCSoftScreenBindCardInfoList);
            ProgramStore.saveDefaultSoftScreen(RuntimeEnvironment.getApplication(), task);
        }
    }

    @After
    public void closeScreens() {
        for (ActivityController<LcdSoftStitchingActivity> c : screens) {
            c.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    private void openScreen() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ActivityController<LcdSoftStitchingActivity> c = Robolectric.buildActivity(LcdSoftStitchingActivity.class).setup();
        screens.add(c);
        screen = c.get();
        settle();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void showTab(int index) {
        tap(((LinearLayout) screen.findViewById(R.id.layout_tabs)).getChildAt(index));
        settle();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Taps a value (1..15) of a number picker. */
    private static void pickNumber(HDNumberPicker picker, int value) {
        RecyclerView list = null;
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof RecyclerView) {
                list = (RecyclerView) picker.getChildAt(i);
            }
        }
        // 5 shown: two blank cells lead the values
        int position = value - 1 + 2;
        tap(list.findViewHolderForAdapterPosition(position).itemView);
        settle();
    }

    /** The first tab: soft stitching on, a piece size and a grid, then save. */
    private void createGrid(int width, int height, int rows, int columns) throws Exception {
        View root = page(CreateSoftScreenFragment.class).getView();
        EditText widthEdit = root.findViewById(R.id.et_width);
        if (!widthEdit.isEnabled()) {
            tap(root.findViewById(R.id.sb_soft_stitching_checkbox));
            await(widthEdit::isEnabled);
        }
        widthEdit.setText(String.valueOf(width));
        ((EditText) root.findViewById(R.id.et_height)).setText(String.valueOf(height));
        pickNumber(root.findViewById(R.id.hd_np_rows_input), rows);
        pickNumber(root.findViewById(R.id.hd_np_list_columns), columns);
        ViewGroup buttons = root.findViewById(R.id.view_screen_type);
        tap(buttons.getChildAt(2));
        settle();
    }

    @Test
    public void oneByTwoGridIsStoredAndTheHomeEditorIsTold() throws Exception {
        openScreen();

        createGrid(1920, 1080, 1, 2);

        assertEquals(screen.getString(R.string.soft_stitching_success), ShadowToast.getTextOfLatestToast());
        assertTrue(SoftScreenPrefs.isSoftScreen(screen));
        assertTrue(events.get(0).isCreate);
        PlayTaskNode task = ProgramStore.loadDefaultSoftScreen(screen);
        assertEquals(1, task.getSoftScreenRows());
        assertEquals(2, task.getSoftScreenColumns());
        assertEquals(3840, task.getScreenWidth());
        assertEquals(1080, task.getScreenHeight());
    }

    @Test
    public void gridUnderTwoPiecesOrOverTheSizeRulesIsRefused() throws Exception {
        openScreen();

        createGrid(1920, 1080, 1, 1);
        assertEquals(screen.getString(R.string.the_best_1920), ShadowToast.getTextOfLatestToast());
        createGrid(5000, 1000, 1, 2);
        assertEquals(screen.getString(R.string.soft_stitching_size_error), ShadowToast.getTextOfLatestToast());
        createGrid(3000, 3000, 1, 2);
        assertEquals(screen.getString(R.string.soft_stitching_size_error), ShadowToast.getTextOfLatestToast());

        assertTrue(events.isEmpty());
        assertNull(ProgramStore.loadDefaultSoftScreen(screen));
    }

    /** The second tab: a player picked for each position. */
    private void bindPlayers() throws Exception {
        showTab(1);
        RecyclerView grid = page(SoftBindDeviceFragment.class).getView().findViewById(R.id.rv_columns);
        for (int i = 0; i < 2; i++) {
            // positions follow the column headers
            tap(row(grid, 2 + i));
            screen.getSupportFragmentManager().executePendingTransactions();
            SelectDeviceDialog pick = (SelectDeviceDialog) page(SoftBindDeviceFragment.class)
                    .getChildFragmentManager().findFragmentByTag("SelectDeviceDialog");
            RecyclerView list = pick.getView().findViewById(R.id.device_list);
            await(() -> list.getAdapter().getItemCount() == 2);
            View row = null;
            for (int r = 0; r < 2; r++) {
                View candidate = row(list, r);
                if (((android.widget.TextView) candidate.findViewById(R.id.tv_name))
                        .getText().toString().equals("Screen " + (i + 1))) {
                    row = candidate;
                }
            }
            tap(row);
            tap(pick.getView().findViewById(R.id.btn_confirm));
            settle();
        }
    }

    /** The splice editor's content: a text piece on the left position and a picture on the right. */
    private PlayTaskNode fillProgram() throws Exception {
        File picture = new File(folder.getRoot(), "right.png");
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PlayTaskNode task = ProgramStore.loadDefaultSoftScreen(screen);
        ProgramNode program = task.getChild(0);
        AreaNode left = new AreaNode();
        left.setType(4);
        left.setFrame(0, 0, 1920, 1080);
        TextNode text = new TextNode();
        text.setText("Left");
        left.addChild(text);
        program.addChild(left);
        AreaNode right = new AreaNode();
        right.setType(1);
        right.setFrame(1920, 0, 1920, 1080);
        ImageNode image = new ImageNode();
        image.setImagePath(picture.getAbsolutePath());
        right.addChild(image);
        program.addChild(right);
        ProgramStore.saveDefaultSoftScreen(screen, task);
        return task;
    }

    private static String widgetTypes(JsonObject held) {
        StringBuilder types = new StringBuilder();
        held.getAsJsonArray("programs").get(0).getAsJsonObject().getAsJsonArray("areas").forEach(a ->
                a.getAsJsonObject().getAsJsonArray("widgets").forEach(w ->
                        types.append(w.getAsJsonObject().get("type").getAsString()).append(' ')));
        return types.toString().trim();
    }

    @Test
    public void twoBoundPlayersEachHoldTheirOwnPosition() throws Exception {
        openScreen();
        createGrid(1920, 1080, 1, 2);
        bindPlayers();
        PlayTaskNode task = fillProgram();

        // the home send button in soft mode
        PlayTaskNode saved = ProgramStore.loadDefaultSoftScreen(screen);
        assertEquals(2, saved.getSoftBindCardList().size());
        LcdSoftSpliceSendProgramDialog.newInstance(saved.getUuid(), saved.getAllProgramIds(), saved.getSoftBindCardList())
                .show(screen.getSupportFragmentManager(), "LcdSoftSpliceSendProgramDialog");
        await(() -> heldTask(players[0]) != null && heldTask(players[1]) != null);

        assertEquals(cardIds[0], saved.getSoftBindCardList().get(0));
        assertEquals("Text", widgetTypes(heldTask(players[0])));
        assertEquals("Image", widgetTypes(heldTask(players[1])));
        assertHoldsFiles(players[0], namedFiles(heldTask(players[0])));
        assertHoldsFiles(players[1], namedFiles(heldTask(players[1])));
        assertEquals(task.getChild(0).getUuid(),
                heldTask(players[1]).getAsJsonArray("programs").get(0).getAsJsonObject().get("uuid").getAsString());
    }

    @Test
    public void serverModeSyncSetsEachPlayersNtpHost() throws Exception {
        openScreen();
        createGrid(1920, 1080, 1, 2);
        bindPlayers();
        // the sync tab reads the bound players when the screen opens
        screen.finish();
        openScreen();
        showTab(2);
        View root = page(SoftScreenSyncFragment.class).getView();
        await(() -> ((RecyclerView) root.findViewById(R.id.rv_bind_card)).getAdapter().getItemCount() == 2
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        tap(root.findViewById(R.id.rl_server_mode));
        ((EditText) root.findViewById(R.id.et_server)).setText("time.lan");
        tap(((ViewGroup) root.findViewById(R.id.group_sync_mode)).getChildAt(2));

        await(() -> screen.isFinishing());
        assertEquals(screen.getString(R.string.data_send_over), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 2; i++) {
            JsonObject time = players[i].getTime();
            assertTrue(time.get("auto").getAsBoolean());
            assertEquals("time.lan", time.getAsJsonObject("ntp").getAsJsonArray("ntpHost").get(0).getAsString());
            assertEquals(0, time.get("syncInterDevice").getAsInt());
            assertEquals("synchronous", players[i].getPlayerSettings().get("playMode").getAsString());
        }
    }
}
