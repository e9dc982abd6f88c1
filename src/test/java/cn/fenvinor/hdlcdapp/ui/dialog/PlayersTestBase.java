package cn.fenvinor.hdlcdapp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.display.font.CardManager;
import app.display.text.Md5Utils;

import com.fenvinor.applibs.entity.model.fullcolor.FullColorCard;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lcddevice.LcdDevice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Two player stand-ins on this machine's loopback addresses (the player port the app uses), each
 * found as discovery finds a card: at the address it answers from, online.
 */
public abstract class PlayersTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected final LcdDevice[] players = new LcdDevice[2];
    protected final String[] cardIds = {"CARD00000000101", "CARD00000000102"};
    protected FragmentActivity activity;

    @Before
    public void startPlayers() throws Exception {
        for (int i = 0; i < 2; i++) {
            String host = "127.0.0." + (i + 1);
            long end = System.currentTimeMillis() + 20000;
            while (true) {
                LcdDevice player = new LcdDevice(host, 10001, folder.newFolder());
                try {
                    player.start();
                    players[i] = player;
                    break;
                } catch (BindException e) {
                    if (System.currentTimeMillis() > end) {
                        throw e;
                    }
                    Thread.sleep(200);
                }
            }
            FullColorCard card = new FullColorCard(cardIds[i]);
            card.sync(new JSONObject("{\"card\":{\"name\":\"Screen " + (i + 1) + "\",\"model\":1,\"size\":{\"width\":1920,"
                    + "\"height\":1080}},\"version\":{\"main\":\"2.0.0.0\"},\"net\":{\"ip\":\"" + host + "\"}}"));
            CardManager.getInstance().addCard(card);
        }
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stopPlayers() {
        for (LcdDevice player : players) {
            if (player != null) {
                player.stop();
            }
        }
    }

    /** Runs the main looper until the condition holds (the players answer from their threads). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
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

    /** A finger's tap: a view that is not clickable ignores it. */
    protected static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view at that position of a list, once laid out. */
    protected static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Every file the held play task names (pictures, text pages, ...). */
    protected static List<String> namedFiles(JsonElement element) {
        List<String> names = new ArrayList<>();
        collect(element, names);
        return names;
    }

    private static void collect(JsonElement element, List<String> names) {
        if (element.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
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

    /** The player holds each named file, and its content has the MD5 its name gives. */
    protected static void assertHoldsFiles(LcdDevice player, List<String> names) {
        for (String name : names) {
            File file = player.getFile(name);
            if (file == null) {
                fail("player lacks " + name);
            }
            assertEquals(name.substring(0, 32), Md5Utils.md5File(file));
        }
    }

    protected static JsonObject heldTask(LcdDevice player) {
        return player.getPlayTask();
    }
}
