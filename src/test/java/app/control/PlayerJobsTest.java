/*
 * Drives CardSession and RemoteControl the way the screens do, against an LcdDevice player started
 * on the loopback address in a temporary folder. Each test gets a fresh player and session before
 * it and stops the player after it. PlayerLink is the session's Handler: it collects the messages
 * and runs the main looper until a final result or a condition arrives, so the asserts see what
 * the player received.
 */
package app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import java.io.IOException;
import java.util.Collections;

import lcd.control.ReportInfo;
import lcddevice.LcdDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The jobs the screens do with a player, through CardSession as they call it, against the player
 * stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LcdDevice player;
    private PlayerLink link;
    /**
     * Built with a card at the player's address and the link as the Handler that receives its
     * results.
     */
    private CardSession session;

    @Before
    public void startPlayer() throws IOException {
        player = PlayerLink.startPlayer(tmp.newFolder("player"));
        link = new PlayerLink();
        session = new CardSession(PlayerLink.card(), link);
    }

    @After
    public void stopPlayer() {
        // Null when startPlayer threw, so the cleanup doesn't hide that failure behind a second
        // one.
        if (player != null) {
            player.stop();
        }
    }

    @Test
    public void screenInfoSizesTheEditor() {
        // Sets the screen settings the player will report back to requestScreenInfo.
        player.setScreen(1080, 1920, new int[]{800, 600});

        session.requestScreenInfo(1);
        Message result = link.awaitResult();

        // A final result with arg1 0 carries the ReportInfo in obj.
        assertEquals(0, result.arg1);
        ReportInfo info = (ReportInfo) result.obj;
        assertEquals(1080, info.getIndex());
        assertEquals(1920, info.getDuration());
        assertEquals(2, info.getAreas().size());
        assertEquals(1, info.getAreas().get(1).offsetX);
        assertEquals(800, info.getAreas().get(1).offsetY);
        assertEquals(600, info.getAreas().get(1).layer);
    }

    @Test
    public void remoteControlKeyReachesThePlayer() {
        RemoteControl remote = new RemoteControl(PlayerLink.card().getIpAddress());
        // -2 marks that the listener hasn't fired yet, because the awaited key code can itself be
        // 0.
        final int[] code = {-2};
        remote.setListener(keyCode -> code[0] = keyCode);

        assertTrue(remote.pressPower());
        // The home press returns false, and the assert below shows it reaches the player as no key
        // event.
        assertFalse(remote.pressHome());
        link.awaitUntil(() -> code[0] != -2);

        assertEquals(0, code[0]);
        assertEquals(Collections.singletonList("Power"), player.getKeyEvents());
        assertFalse(player.isScreenOn());
        remote.release();
    }

    @Test
    public void commandReachesThePlayer() {
        session.sendCommand("<Command name=\"ClearProgram\"/>", 11);

        assertEquals(0, link.awaitResult().arg1);
        // The player received the command text unchanged, exactly once.
        assertEquals(Collections.singletonList("<Command name=\"ClearProgram\"/>"), player.getCommands());
    }
}
