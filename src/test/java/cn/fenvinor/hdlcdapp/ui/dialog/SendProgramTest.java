package cn.fenvinor.hdlcdapp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TheApp.idle;
import static testsupport.TheApp.row;
import static testsupport.TheApp.tap;
import static testsupport.TheApp.until;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.control.CardSession;
import app.display.font.CardManager;
import app.display.text.Md5Utils;
import app.fenvinor.ProgramStore;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import lcddevice.LcdDevice;
import testsupport.TheApp;

/**
 * The home screen's send button (program saved, online players picked in
 * SelectMultiDeviceDialog, one progress row per player in LcdSendProgramDialog), against two
 * player stand-ins found by discovery.
 */
@RunWith(RobolectricTestRunner.class)
public class SendProgramTest {
    private static final String[] CARDS = {"CARDSEND0000030", "CARDSEND0000031"};

    @Rule
    public final TheApp app = new TheApp();

    /**
     * Filled in openHome before home opens; each entry is what the test reads back to see what
     * that player received.
     */
    private final LcdDevice[] players = new LcdDevice[2];
    private FragmentActivity home;

    @Before
    public void openHome() throws Exception {
        players[0] = app.player("127.0.0.30", CARDS[0]);
        players[1] = app.player("127.0.0.31", CARDS[1]);
        home = app.openHome();
        // Discovery reports each card only after home is open.
        TheApp.found(CARDS[0]);
        TheApp.found(CARDS[1]);
    }

    /** Through the editor's add page: an image area given a 1920x1440 picture on its tab, and a text area. */
    private void makeProgram() throws Exception {
        TheApp.addArea(home, R.id.btn_widget_image);
        TheApp.addArea(home, R.id.btn_widget_text);
        File picture = app.newFile("photo.png");
        // The 1920x1440 size is what the first test expects to be changed: it looks on the player
        // for a file with exactly the image area's width and height.
        Bitmap bitmap = Bitmap.createBitmap(1920, 1440, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View page = TheApp.openTab(home, 1).getView();
        row(page.findViewById(R.id.widgets_recycler), 0).performClick();   // the add cell
        ShadowActivity shadow = shadowOf(home);
        // The add cell starts a document picker for a result; the test answers it itself with
        // RESULT_OK and a clip holding the file's URI.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        Intent picked = new Intent();
        // The URI travels in ClipData, not in the intent's data field.
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(picture)));
        shadow.receiveResult(request.intent, Activity.RESULT_OK, picked);
        idle(300);
    }

    /** The home bar's send button, the given rows of the player dialog picked, confirm tapped. */
    private SelectMultiDeviceDialog send(int... rows) {
        home.findViewById(R.id.btn_bar_send).performClick();
        idle(300);
        SelectMultiDeviceDialog select = (SelectMultiDeviceDialog) TheApp.shownDialog(home);
        assertNotNull(select);
        RecyclerView list = select.getView().findViewById(R.id.device_list);
        // Rows are tapped by position, so both discovered players must be listed before any tap.
        until(() -> list.getAdapter().getItemCount() == 2);
        // Called with no rows, nothing is picked; the no-player test relies on this.
        for (int r : rows) {
            tap(row(list, r));
        }
        tap(select.getView().findViewById(R.id.btn_confirm));
        idle(300);
        return select;
    }

    private LcdSendProgramDialog sendDialog() {
        // Null until the picker has handed over to the progress dialog.
        return (LcdSendProgramDialog) home.getSupportFragmentManager().findFragmentByTag("LcdSendProgramDialog");
    }

    /** The player holds the saved program's play task and each file it names, with the MD5 its name gives. */
    private List<String> assertHoldsProgram(LcdDevice player) {
        // The program is read from storage after the send, so a send that removed it fails here
        // with the message below.
        PlayTaskNode saved = ProgramStore.loadDefaultScreen(home);
        assertNotNull("the send took the stored program away", saved);
        // The saved task's last child is taken as the program; its uuid must match the first
        // program in the player's task.
        ProgramNode program = saved.getChild(saved.childCount() - 1);
        JsonObject held = player.getPlayTask();
        assertNotNull(held);
        assertEquals(program.getUuid(), held.getAsJsonArray("programs").get(0).getAsJsonObject().get("uuid").getAsString());
        List<String> files = new ArrayList<>();
        collect(held.get("programs"), files);
        // the re-encoded picture and at least one page of rendered text
        assertTrue(files.toString(), files.size() >= 2);
        for (String name : files) {
            File file = player.getFile(name);
            if (file == null) {
                fail("player lacks " + name);
            }
            // collect keeps only names made of 32 hex digits, a dot and an extension, so the first
            // 32 characters must equal the MD5 of the file the player stored.
            assertEquals(name.substring(0, 32), Md5Utils.md5File(file));
        }
        return files;
    }

    @Test
    public void programWithPictureAndTextReachesBothPlayers() throws Exception {
        makeProgram();

        send(0, 1);

        TextView message = sendDialog().getView().findViewById(R.id.tv_message);
        // Success means the message view is shown and holds the send_program_success text;
        // checking both avoids reading it while hidden.
        until(() -> message.isShown() && home.getString(R.string.send_program_success).equals(message.getText().toString()));
        assertHoldsProgram(players[1]);
        // the 1920x1440 picture went out re-encoded to its area's size
        AreaNode imageArea = ProgramStore.loadDefaultScreen(home).getChild(0).getChild(0);
        boolean fitted = false;
        for (String name : assertHoldsProgram(players[0])) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(players[0].getFile(name).getPath(), o);
            // Only the bounds are decoded; any one file with exactly the area's width and height
            // counts as the fitted picture, and the other files are the text pages.
            fitted |= o.outWidth == imageArea.getWidth() && o.outHeight == imageArea.getHeight();
        }
        assertTrue("picture not fitted to its area", fitted);
    }

    @Test
    public void hdmiInAreaDurationReachesThePlayerInMilliseconds() throws Exception {
        // The HDMI-in area is the only area, so the first widget of the first area is the one
        // checked.
        TheApp.addArea(home, R.id.btn_area_frame_12);

        send(0);

        until(() -> players[0].getPlayTask() != null);
        // the area's 5 s, in milliseconds as for every other widget
        assertEquals(5, ProgramStore.loadDefaultScreen(home).getChild(0).getChild(0).getChild(0).getDuration());
        JsonObject hdmiIn = players[0].getPlayTask().getAsJsonArray("programs").get(0).getAsJsonObject()
                .getAsJsonArray("areas").get(0).getAsJsonObject().getAsJsonArray("widgets").get(0).getAsJsonObject();
        assertEquals("HdmiIn", hdmiIn.get("type").getAsString());
        // The stored 5 seconds must be sent as 5 * 1000 = 5000.
        assertEquals(5000, hdmiIn.getAsJsonObject("content").get("duration").getAsInt());
    }

    @Test
    public void noPlayerPickedShowsTheHintAndSendsNothing() throws Exception {
        makeProgram();

        SelectMultiDeviceDialog select = send();

        // With no row tapped, the picker stays open with the hint, no progress dialog is added,
        // and neither player has a task.
        assertEquals(home.getString(R.string.ToastNODeviceSelected), ShadowToast.getTextOfLatestToast());
        assertTrue(select.isAdded());
        assertNull(sendDialog());
        assertNull(players[0].getPlayTask());
        assertNull(players[1].getPlayTask());
    }

    /** Locks the second player with that password, as its lock page does. */
    private void lock(String password) {
        // A one-element array lets the handler lambda set a flag that the polling below reads.
        boolean[] done = {false};
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            // A message counts as the end when arg2 exceeds 100 or arg1 is not zero; any other
            // message is ignored.
            if (msg.arg2 > 100 || msg.arg1 != 0) {
                done[0] = true;
            }
            return true;
        });
        new CardSession(CardManager.getInstance().getCard(CARDS[1]), handler).setDeviceLock(true, password, 1);
        until(() -> done[0]);
        assertTrue(players[1].isLocked());
    }

    /** Sends to the locked player, then opens the password dialog from its failed row. */
    private DeviceLockedPwdDialog failAndAskPassword() throws Exception {
        lock("secret1");
        makeProgram();
        send(1);
        RecyclerView rows = sendDialog().getView().findViewById(R.id.rv_card_list);
        // The locked player's single row must show its failure icon, and the player must hold no
        // task yet.
        until(() -> rows.isShown() && rows.getAdapter().getItemCount() == 1
                && row(rows, 0).findViewById(R.id.iv_fail).isShown());
        assertNull(players[1].getPlayTask());
        // The fail icon and then the percent text are tapped. The password dialog arrives as a
        // pending fragment transaction, which is run now so the dialog can be found by its tag.
        tap(row(rows, 0).findViewById(R.id.iv_fail));
        tap(row(rows, 0).findViewById(R.id.tv_percent));
        home.getSupportFragmentManager().executePendingTransactions();
        DeviceLockedPwdDialog pwd = (DeviceLockedPwdDialog) home.getSupportFragmentManager()
                .findFragmentByTag("DeviceLockedPwdDialog");
        assertNotNull(pwd);
        return pwd;
    }

    @Test
    public void lockedPlayerFailsThenTakesThePasswordAndTheResendReachesIt() throws Exception {
        DeviceLockedPwdDialog pwd = failAndAskPassword();
        ((EditText) pwd.getView().findViewById(R.id.et_pwd)).setText("secret1");
        // Committing the right password resends to the locked player.
        tap(pwd.getView().findViewById(R.id.btn_commit));

        until(() -> players[1].getPlayTask() != null);
        assertHoldsProgram(players[1]);
        // "remember" was on: the next send finds the password
        assertEquals("secret1", new util.PasswordHelper().getPassword(CARDS[1]));
    }

    @Test
    public void tooShortPasswordIsRefused() throws Exception {
        DeviceLockedPwdDialog pwd = failAndAskPassword();
        ((EditText) pwd.getView().findViewById(R.id.et_pwd)).setText("abc");
        View confirm = pwd.getView().findViewById(R.id.btn_commit);
        tap(confirm);

        // A three-character password is refused: the dialog stays and the confirm view stops being
        // clickable.
        assertTrue(pwd.isAdded());
        assertFalse(confirm.isClickable());
        // The sleep gives background work real time and the idle drains the main looper, so a send
        // that had started would have arrived by now.
        Thread.sleep(500);
        idle(500);
        assertNull(players[1].getPlayTask());
    }

    /** Every file name (MD5.ext) the held play task names. */
    private static void collect(JsonElement element, List<String> names) {
        // Walks objects and arrays recursively and keeps only primitives of the MD5.ext form, so
        // uuids and other values are skipped; a name used twice is listed twice.
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                collect(e.getValue(), names);
            }
        } else if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                collect(e, names);
            }
        } else if (element.isJsonPrimitive() && element.getAsString().matches("[0-9a-f]{32}\\.\\w+")) {
            names.add(element.getAsString());
        }
    }
}
