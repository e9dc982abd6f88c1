package app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Message;

import app.display.text.Md5Utils;

import cn.fenvinor.lcd.transmit.model.FileInfo;
import cn.fenvinor.lcd.transmit.model.playtask.PlayTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lcd.control.ScreenOnOffPlan;
import lcddevice.LcdDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import transmit.module.GetModule;
import transmit.module.PlayTaskModule;
import transmit.module.SetModule;
import transmit.module.TransmitModule;

/** The transmit rules the jobs rest on: framing, result codes, file transfer and resume. */
@RunWith(RobolectricTestRunner.class)
public class TransmitRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LcdDevice player;
    private PlayerLink link;

    @Before
    public void startPlayer() throws IOException {
        player = PlayerLink.startPlayer(tmp.newFolder("player"));
        link = new PlayerLink();
    }

    @After
    public void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    private <T extends TransmitModule> T toPlayer(T module) {
        module.dispatchData(PlayerLink.PLAYER_IP);
        module.setCardId(PlayerLink.CARD_ID);
        return module;
    }

    @Test
    public void messagesLongerThanOneFrameArriveWholeBothWays() {
        ScreenOnOffPlan plan = new ScreenOnOffPlan();
        List<ScreenOnOffPlan.ScreenOnOffSlot> slots = new ArrayList<>();
        for (int i = 0; i < 700; i++) {
            ScreenOnOffPlan.ScreenOnOffSlot slot = new ScreenOnOffPlan.ScreenOnOffSlot();
            slot.start = String.format("%02d:%02d:00", i / 60 % 24, i % 60);
            slot.end = String.format("%02d:%02d:30", i / 60 % 24, i % 60);
            slots.add(slot);
        }
        plan.setRanges(slots);

        toPlayer(new SetModule(link, 1)).setScreenOnOff(plan);
        assertEquals(0, link.awaitResult().arg1);
        assertEquals(700, player.getScreenOnOff().size());

        toPlayer(new GetModule(link, 2)).getItem("ScreenOnOff");
        Message result = link.awaitResult();
        assertEquals(0, result.arg1);
        List<ScreenOnOffPlan.ScreenOnOffSlot> back = ((ScreenOnOffPlan) result.obj).getRanges();
        assertEquals(700, back.size());
        assertEquals("11:39:00", back.get(699).start);
        assertEquals("11:39:30", back.get(699).end);
    }

    @Test
    public void cutTransferResumesFromWhatThePlayerKeptAndHeldFilesAreSkipped() throws IOException {
        File video = PlayerJobsTest.randomFile(tmp.getRoot(), "clip.mp4", 50_000);
        FileInfo info = PlayerJobsTest.pictureTask(video).files.get(0);
        player.dropConnectionAfter(20_000);

        // The cut link may be reported twice (by the write and by the read side), so the retry
        // reports to a handler of its own.
        PlayerLink cut = new PlayerLink();
        toPlayer(new PlayTaskModule(cut, 3)).sendPlayTask(PlayerJobsTest.pictureTask(video));
        assertEquals(100, cut.awaitResult().arg1);

        toPlayer(new PlayTaskModule(link, 3)).sendPlayTask(PlayerJobsTest.pictureTask(video));
        assertEquals(0, link.awaitResult().arg1);
        // 20 000 bytes before the cut, then only the other 30 000.
        assertEquals(50_000, player.getReceivedBytes(info.name));
        File held = player.getFile(info.name);
        assertNotNull(held);
        assertEquals(info.md5, Md5Utils.md5File(held));

        PlayTask again = PlayerJobsTest.pictureTask(video);
        toPlayer(new PlayTaskModule(link, 3)).sendPlayTask(again);
        assertEquals(0, link.awaitResult().arg1);
        assertEquals(50_000, player.getReceivedBytes(info.name));
        assertEquals(again.uuid, player.getPlayTask().get("uuid").getAsString());
    }

    @Test
    public void playerResultNamesAndLostLinksBecomeCodes() throws IOException {
        toPlayer(new GetModule(link, 4)).getItem("NoSuchItem");
        assertEquals(4, link.awaitResult().arg1);

        player.setTotalSpace(10_000);
        File picture = PlayerJobsTest.randomFile(tmp.getRoot(), "big.png", 30_000);
        toPlayer(new PlayTaskModule(link, 5)).sendPlayTask(PlayerJobsTest.pictureTask(picture));
        assertEquals(8, link.awaitResult().arg1);

        player.stop();
        toPlayer(new GetModule(link, 6)).getItem("PlayerSettings");
        assertEquals(100, link.awaitResult().arg1);
    }
}
