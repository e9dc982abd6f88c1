package cn.fenvinor.hdlcdapp.ui.setting;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.display.font.CardManager;

import cn.fenvinor.hdlcdapp.entity.enumeration.SettingPageType;

import com.fenvinor.applibs.entity.model.fullcolor.FullColorCard;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import lcddevice.LcdDevice;

/**
 * The player stand-in on 127.0.0.1 (the player port the app uses) and a card for it made current
 * as discovery makes it: found at the address the stand-in answers from, then selected.
 */
public abstract class PlayerTestBase {
    static final String CARD_ID = "CARD00000000042";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    LcdDevice player;

    @Before
    public void startPlayer() throws Exception {
        // Another build on this machine may hold the player port for a while.
        long end = System.currentTimeMillis() + 300_000;
        File dir = folder.newFolder();
        while (player == null) {
            LcdDevice device = new LcdDevice(10001, dir);
            try {
                device.start();
                player = device;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        FullColorCard card = new FullColorCard(CARD_ID);
        card.sync(new JSONObject("{\"card\":{\"name\":\"Lobby\",\"model\":1},\"net\":{\"ip\":\"127.0.0.1\"}}"));
        CardManager.getInstance().addCard(card);
        CardManager.getInstance().selectDevice(CARD_ID);
    }

    @After
    public void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /** Opens a device page with the extras the settings page gives it. */
    static <T extends Activity> T open(Class<T> page, String title) {
        Intent intent = new Intent().putExtra("title", title).putExtra("pageType", SettingPageType.NORMAL.name());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (replies arrive from the network threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
        }
    }

    static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the page's request is answered (its loading dialog is down). */
    static void awaitReply() throws InterruptedException {
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps a row of a list once the list is laid out. */
    static void tapRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
