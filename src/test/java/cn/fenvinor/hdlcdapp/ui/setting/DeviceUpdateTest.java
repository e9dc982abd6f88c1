/*
 * Tests the player upgrade, player options and screen-parameter pages against PlayerTestBase's
 * player. makeFile writes seeded random bytes into one of the app's external files folders and
 * returns their MD5, so the file the pages list can be compared with what the player receives. The
 * player is expected to store each sent file under its MD5 plus extension, and the content read
 * back there must have the same MD5. The options test toggles two switches and then reopens the
 * page to check that both are read back from the player.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.display.text.Md5Utils;

import cn.fenvinor.hdlcdapp.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Random;

import testsupport.TheApp;

/** Device settings, part 2, from the settings page's entries: player upgrade, player options, screen parameters. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpdateTest extends PlayerTestBase {

    @Override
    String host() {
        // This class's player is reached at this fixed address.
        return "127.0.0.41";
    }

    /** A file of random bytes in one of the app's files folders; returns its MD5. */
    private static String makeFile(String folder, String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the bytes the same on every run for a given size.
        new Random(size).nextBytes(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(folder), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // The MD5 is taken from the written file, the same way the player-side copy is checked.
        return Md5Utils.md5File(file);
    }

    private static String resultOf(Activity page) {
        return ((TextView) page.findViewById(R.id.txt_result_message)).getText().toString();
    }

    @Test
    public void anApkReachesThePlayerAsAnUpgradeWithItsMd5() throws Exception {
        String md5 = makeFile("apk", "player-2.0.apk", 200_000);
        LcdUpgradeActivity page = open(R.id.btnUpgrade, LcdUpgradeActivity.class);
        // Row 0 is the only file placed in the apk folder, so it is the file made above.
        tapRow(page.findViewById(R.id.recycler_view), 0);
        page.findViewById(R.id.btn_commit).performClick();
        // The result line, not a toast, reports the outcome here, so the test polls its text.
        TheApp.until(() -> resultOf(page).equals(text(R.string.firmware_upgrade_success_please_reboot_device)));

        // Exactly one upgrade file arrives, named by its MD5 with the .apk extension.
        assertEquals(Collections.singletonList(md5 + ".apk"), player.getUpgradeFiles());
        // Rehashing the player's copy proves the full content arrived, not just the name.
        assertEquals(md5, Md5Utils.md5File(player.getFile(md5 + ".apk")));
    }

    @Test
    public void interactionOnAndSynchronousPlayAreWhatThePlayerThenReports() throws Exception {
        LcdCommandManageActivity page = open(R.id.btnCommand, LcdCommandManageActivity.class);
        awaitReply();
        // Each switch tap is followed by awaitReply so the next change is made only after the
        // player has answered the previous one.
        page.findViewById(R.id.interaction_program_switch).performClick();
        awaitReply();
        page.findViewById(R.id.sync_play_switch).performClick();
        awaitReply();
        JsonObject settings = player.getPlayerSettings();
        assertTrue(settings.get("enableInteraction").getAsBoolean());
        assertEquals("synchronous", settings.get("playMode").getAsString());
        // The page has set RESULT_OK for its caller by the time the settings are changed.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // A fresh page shows both switches on, read back from the player.
        LcdCommandManageActivity again = open(R.id.btnCommand, LcdCommandManageActivity.class);
        awaitReply();
        assertTrue(((CompoundButton) again.findViewById(R.id.interaction_program_switch)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.sync_play_switch)).isChecked());
    }

    @Test
    public void aScreenParameterFileReachesThePlayer() throws Exception {
        String md5 = makeFile("screen_params", "panel-1920.bin", 30_000);
        LcdScreenParamActivity page = open(R.id.btnScreenParam, LcdScreenParamActivity.class);
        // Row 0 is the section header.
        tapRow(page.findViewById(R.id.recycler_view), 1);
        page.findViewById(R.id.btn_commit).performClick();
        TheApp.until(() -> resultOf(page).equals(text(R.string.send_screen_params_file_success)));

        // The .bin file arrives named by its MD5, as with upgrade files.
        assertEquals(Collections.singletonList(md5 + ".bin"), player.getScreenParamFiles());
        assertEquals(md5, Md5Utils.md5File(player.getFile(md5 + ".bin")));
    }

    @Test
    public void sendingWithNoFilePickedShowsItsMessage() throws Exception {
        LcdScreenParamActivity page = open(R.id.btnScreenParam, LcdScreenParamActivity.class);
        // Commit with no row tapped: the page shows a toast, leaves the result line at its no-file
        // text and sends nothing.
        page.findViewById(R.id.btn_commit).performClick();
        assertTrue(toastIs(text(R.string.not_select_screen_param_file)));
        assertEquals(text(R.string.none_screen_params_file), resultOf(page));
        assertTrue(player.getScreenParamFiles().isEmpty());
    }
}
