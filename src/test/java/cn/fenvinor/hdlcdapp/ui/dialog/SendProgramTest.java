package cn.fenvinor.hdlcdapp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.control.CardSession;
import app.display.font.CardManager;
import app.fenvinor.ProgramStore;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.DeviceListFilter;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.display.model.TextNode;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 15: the home send button's chain (program saved, players picked, one progress row per
 * player), against two player stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SendProgramTest extends PlayersTestBase {

    /** A program with a picture area and a text area, saved as the home screen saves it. */
    private PlayTaskNode saveProgram() throws Exception {
        File picture = new File(folder.getRoot(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(1920, 1440, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PlayTaskNode root = new PlayTaskNode();
        root.setUuid(java.util.UUID.randomUUID().toString());
        ProgramNode program = root.createDefaultProgram(RuntimeEnvironment.getApplication());
        AreaNode imageArea = new AreaNode();
        imageArea.setType(1);
        imageArea.setFrame(0, 0, 960, 540);
        ImageNode image = new ImageNode();
        image.setImagePath(picture.getAbsolutePath());
        imageArea.addChild(image);
        program.addChild(imageArea);
        AreaNode textArea = new AreaNode();
        textArea.setType(4);
        textArea.setFrame(0, 540, 1920, 540);
        TextNode text = new TextNode();
        text.setText("Welcome");
        textArea.addChild(text);
        program.addChild(textArea);
        root.addChild(program);
        assertTrue(ProgramStore.saveDefaultScreen(activity, root));
        return root;
    }

    /** The send button's dialogs: online players listed, the given rows picked, confirm tapped. */
    private SelectMultiDeviceDialog pick(PlayTaskNode task, int... rows) throws Exception {
        FragmentManager manager = activity.getSupportFragmentManager();
        DeviceListFilter filter = new DeviceListFilter();
        filter.setDeviceType(3);
        filter.setOnline(true);
        SelectMultiDeviceDialog select = SelectMultiDeviceDialog.newInstance(filter);
        select.setOnSelectedListener(cards -> LcdSendProgramDialog.newInstance(task.getUuid(), cards)
                .show(manager, "LcdSendProgramDialog"));
        select.show(manager, "SelectMultiDeviceDialog");
        manager.executePendingTransactions();
        RecyclerView list = select.getView().findViewById(R.id.device_list);
        await(() -> list.getAdapter().getItemCount() == 2);
        for (int row : rows) {
            tap(row(list, row));
        }
        tap(select.getView().findViewById(R.id.btn_confirm));
        manager.executePendingTransactions();
        return select;
    }

    private LcdSendProgramDialog sendDialog() {
        return (LcdSendProgramDialog) activity.getSupportFragmentManager().findFragmentByTag("LcdSendProgramDialog");
    }

    private void assertHoldsProgram(int player, ProgramNode program) {
        JsonObject held = heldTask(players[player]);
        assertNotNull(held);
        assertEquals(program.getUuid(), held.getAsJsonArray("programs").get(0).getAsJsonObject().get("uuid").getAsString());
        List<String> files = namedFiles(held.get("programs"));
        // the re-encoded picture and at least one page of rendered text
        assertTrue(files.toString(), files.size() >= 2);
        assertHoldsFiles(players[player], files);
    }

    @Test
    public void programWithPictureAndTextReachesBothPlayers() throws Exception {
        PlayTaskNode task = saveProgram();

        pick(task, 0, 1);

        LcdSendProgramDialog dialog = sendDialog();
        assertNotNull(dialog);
        TextView message = dialog.getView().findViewById(R.id.tv_message);
        await(() -> message.isShown() && activity.getString(R.string.send_program_success).equals(message.getText().toString()));
        ProgramNode program = (ProgramNode) task.getChild(0);
        assertHoldsProgram(0, program);
        assertHoldsProgram(1, program);
        // the 1920x1440 picture went out re-encoded to its area's size
        String picture = null;
        for (String name : namedFiles(heldTask(players[0]).get("programs"))) {
            android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(players[0].getFile(name).getPath(), o);
            if (o.outWidth == 960 && o.outHeight == 540) {
                picture = name;
            }
        }
        assertNotNull("picture not fitted to its 960x540 area", picture);
    }

    @Test
    public void noPlayerPickedShowsTheHintAndSendsNothing() throws Exception {
        PlayTaskNode task = saveProgram();

        SelectMultiDeviceDialog select = pick(task);

        assertEquals(activity.getString(R.string.ToastNODeviceSelected), ShadowToast.getTextOfLatestToast());
        assertTrue(select.isAdded());
        assertNull(sendDialog());
        assertNull(heldTask(players[0]));
        assertNull(heldTask(players[1]));
    }

    /** Locks the second player with that password, as its lock page does. */
    private void lock(String password) throws Exception {
        boolean[] done = {false};
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.arg2 > 100 || msg.arg1 != 0) {
                done[0] = true;
            }
            return true;
        });
        new CardSession(CardManager.getInstance().getCard(cardIds[1]), handler).sendOption(true, password, 1);
        await(() -> done[0]);
        assertTrue(players[1].isLocked());
    }

    /** Sends to the locked player, then opens the password dialog from its failed row. */
    private DeviceLockedPwdDialog failAndAskPassword(PlayTaskNode task) throws Exception {
        pick(task, 1);
        LcdSendProgramDialog dialog = sendDialog();
        RecyclerView rows = dialog.getView().findViewById(R.id.rv_card_list);
        await(() -> rows.isShown() && rows.getAdapter().getItemCount() == 1
                && row(rows, 0).findViewById(R.id.iv_fail).isShown());
        assertNull(heldTask(players[1]));
        tap(row(rows, 0).findViewById(R.id.iv_fail));
        tap(row(rows, 0).findViewById(R.id.tv_percent));
        activity.getSupportFragmentManager().executePendingTransactions();
        DeviceLockedPwdDialog pwd = (DeviceLockedPwdDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("DeviceLockedPwdDialog");
        assertNotNull(pwd);
        return pwd;
    }

    @Test
    public void lockedPlayerFailsThenTakesThePasswordAndTheResendReachesIt() throws Exception {
        lock("secret1");
        PlayTaskNode task = saveProgram();

        DeviceLockedPwdDialog pwd = failAndAskPassword(task);
        ((EditText) pwd.getView().findViewById(R.id.et_pwd)).setText("secret1");
        tap(pwd.getView().findViewById(R.id.btn_commit));

        await(() -> heldTask(players[1]) != null);
        assertHoldsProgram(1, (ProgramNode) task.getChild(0));
        TextView message = sendDialog().getView().findViewById(R.id.tv_message);
        await(() -> message.isShown());
        // "remember" was on: the next send finds the password
        assertEquals("secret1", new util.PasswordHelper().getPassword(cardIds[1]));
    }

    @Test
    public void tooShortPasswordIsRefused() throws Exception {
        lock("secret1");
        PlayTaskNode task = saveProgram();

        DeviceLockedPwdDialog pwd = failAndAskPassword(task);
        ((EditText) pwd.getView().findViewById(R.id.et_pwd)).setText("abc");
        View confirm = pwd.getView().findViewById(R.id.btn_commit);
        tap(confirm);

        assertTrue(pwd.isAdded());
        assertFalse(confirm.isClickable());
        Thread.sleep(500);
        assertNull(heldTask(players[1]));
    }
}
