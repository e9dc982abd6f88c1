package app.control;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvinor.applibs.entity.model.fullcolor.FullColorCard;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lcddevice.LcdDevice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test side of the app's link to the player stand-in: the Handler a screen gives a session, and
 * waits that run the main looper until the player has answered.
 */
class PlayerLink extends Handler {
    /** Where the tests point a card: the player stand-in on this machine (this area's own loopback address). */
    static final String PLAYER_IP = "127.0.0.42";
    static final int PLAYER_PORT = 10001;
    static final String CARD_ID = "card-1";

    final List<Message> messages = new ArrayList<>();
    /**
     * Index just past the last result awaitResult returned, so each call takes the next result.
     */
    private int taken;

    PlayerLink() {
        // Bound to the main looper, so results arrive only while awaitUntil idles that looper.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Copied because the looper recycles a message once handleMessage returns.
        messages.add(Message.obtain(msg));
    }

    /**
     * Starts the player stand-in on PLAYER_IP:10001. Another build on this machine may hold the
     * port for a while, so binding is retried for up to five minutes.
     */
    static LcdDevice startPlayer(File dir) throws IOException {
        long end = System.currentTimeMillis() + 300_000;
        while (true) {
            LcdDevice player = new LcdDevice(PLAYER_IP, PLAYER_PORT, dir);
            try {
                player.start();
                return player;
            } catch (BindException e) {
                // Past the deadline the last BindException is rethrown, so the test fails on the
                // bind error.
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    // Interrupt status is restored before giving up with the bind error.
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    /** An LCD card as discovery syncs it, at the player stand-in's address. */
    static FullColorCard card() {
        FullColorCard card = new FullColorCard(CARD_ID);
        try {
            // Only net.ip is synced, so the card's address is PLAYER_IP.
            card.sync(new JSONObject().put("net", new JSONObject().put("ip", PLAYER_IP)));
        } catch (JSONException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
        return card;
    }

    /** Runs the main looper until the condition holds. */
    void awaitUntil(BooleanSupplier condition) {
        // Gives up after 20 seconds with a test failure.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // Delivers what has been posted to the main looper, including the session's results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A short pause between checks while the player works.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // With the flag set again, later sleeps throw at once, so polling goes on without
                // pausing until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("no answer from the player");
    }

    /** The next final result (arg2 == 1000) after those already taken. */
    Message awaitResult() {
        final Message[] result = new Message[1];
        awaitUntil(() -> {
            for (int i = taken; i < messages.size(); i++) {
                // Messages with another arg2 are passed over but stay in messages.
                if (messages.get(i).arg2 == 1000) {
                    // taken moves past the match, so a later call never returns the same result
                    // twice.
                    taken = i + 1;
                    result[0] = messages.get(i);
                    return true;
                }
            }
            return false;
        });
        return result[0];
    }
}
