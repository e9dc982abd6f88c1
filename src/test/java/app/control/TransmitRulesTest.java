package app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Message;

import app.display.text.Md5Utils;

import cn.fenvinor.lcd.transmit.model.FileInfo;
import cn.fenvinor.lcd.transmit.model.playtask.Area;
import cn.fenvinor.lcd.transmit.model.playtask.Image;
import cn.fenvinor.lcd.transmit.model.playtask.PlayTask;
import cn.fenvinor.lcd.transmit.model.playtask.Program;
import cn.fenvinor.lcd.transmit.model.playtask.Rect;
import cn.fenvinor.lcd.transmit.model.playtask.Widget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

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

    /**
     * Each test gets its own directory, removed afterwards, so files the player received never
     * carry into the next test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LcdDevice player;
    private PlayerLink link;

    @Before
    public void startPlayer() throws IOException {
        // A new player per test keeps each test's dropped connections, space limits and stops from
        // reaching the others.
        player = PlayerLink.startPlayer(tmp.newFolder("player"));
        link = new PlayerLink();
    }

    @After
    public void stopPlayer() {
        // The field stays null when startPlayer threw before assigning it, and then there is
        // nothing to stop.
        if (player != null) {
            player.stop();
        }
    }

    /**
     * The module is returned with its own type, so the real call can follow in the same
     * expression.
     */
    private <T extends TransmitModule> T toPlayer(T module) {
        module.dispatchData(PlayerLink.PLAYER_IP);
        module.setCardId(PlayerLink.CARD_ID);
        return module;
    }

    private static File randomFile(File dir, String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        // The generator is seeded with the size, so a file of a given size has the same bytes on
        // every run, and therefore the same md5.
        new Random(size).nextBytes(bytes);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** One program with one full-screen picture, as the converter builds it. */
    private static PlayTask pictureTask(File picture) {
        FileInfo info = new FileInfo();
        // The name is built from the md5, so the same content always gets the same name on the
        // player, even for the .mp4 clip. The resume test looks the stored file up by this name.
        info.md5 = Md5Utils.md5File(picture);
        info.name = info.md5 + ".png";
        info.path = picture.getAbsolutePath();
        info.size = picture.length();
        info.type = 1;

        Image image = new Image();
        image.image = info.name;
        image.duration = 10000;
        Widget widget = new Widget();
        // Fresh UUIDs on every call make each built task a distinct task, which is why the
        // player's stored task uuid can be checked against the last one sent.
        widget.uuid = UUID.randomUUID().toString();
        widget.action = "add";
        widget.type = "Image";
        widget.content = image;
        Area area = new Area();
        area.uuid = UUID.randomUUID().toString();
        area.action = "add";
        area.frame = new Rect(0, 0, 1920, 1080);
        area.widgets = new ArrayList<>(Collections.singletonList(widget));
        Program program = new Program();
        program.name = "program 1";
        program.uuid = UUID.randomUUID().toString();
        program.action = "add";
        program.areas = new ArrayList<>(Collections.singletonList(area));

        PlayTask task = new PlayTask();
        task.name = "task";
        task.uuid = UUID.randomUUID().toString();
        task.clearOld = true;
        task.programs = new ArrayList<>(Collections.singletonList(program));
        // The file list is what gets transferred, and the image widget refers to its entry only by
        // name.
        task.files = new ArrayList<>(Collections.singletonList(info));
        return task;
    }

    @Test
    public void messagesLongerThanOneFrameArriveWholeBothWays() {
        ScreenOnOffPlan plan = new ScreenOnOffPlan();
        List<ScreenOnOffPlan.ScreenOnOffSlot> slots = new ArrayList<>();
        // 700 slots make the encoded plan longer than one frame in both directions. The hour is i
        // / 60 % 24 and the minute is i % 60.
        for (int i = 0; i < 700; i++) {
            ScreenOnOffPlan.ScreenOnOffSlot slot = new ScreenOnOffPlan.ScreenOnOffSlot();
            slot.start = String.format("%02d:%02d:00", i / 60 % 24, i % 60);
            slot.end = String.format("%02d:%02d:30", i / 60 % 24, i % 60);
            slots.add(slot);
        }
        plan.setRanges(slots);

        toPlayer(new SetModule(link, 1)).setScreenOnOff(plan);
        assertEquals(0, link.awaitResult().arg1);
        // The player must have stored every slot, not just the part that fits in the first frame.
        assertEquals(700, player.getScreenOnOff().size());

        toPlayer(new GetModule(link, 2)).getItem("ScreenOnOff");
        Message result = link.awaitResult();
        assertEquals(0, result.arg1);
        // A successful Get carries the decoded plan in the Message's obj.
        List<ScreenOnOffPlan.ScreenOnOffSlot> back = ((ScreenOnOffPlan) result.obj).getRanges();
        assertEquals(700, back.size());
        // The last slot, i = 699, gives 699 / 60 = 11 hours and 699 % 60 = 39 minutes.
        assertEquals("11:39:00", back.get(699).start);
        assertEquals("11:39:30", back.get(699).end);
    }

    @Test
    public void cutTransferResumesFromWhatThePlayerKeptAndHeldFilesAreSkipped() throws IOException {
        File video = randomFile(tmp.getRoot(), "clip.mp4", 50_000);
        FileInfo info = pictureTask(video).files.get(0);
        player.dropConnectionAfter(20_000);

        // The cut link may be reported twice (by the write and by the read side), so the retry
        // reports to a handler of its own.
        PlayerLink cut = new PlayerLink();
        toPlayer(new PlayTaskModule(cut, 3)).sendPlayTask(pictureTask(video));
        // The cut transfer comes back as code 100.
        assertEquals(100, cut.awaitResult().arg1);

        toPlayer(new PlayTaskModule(link, 3)).sendPlayTask(pictureTask(video));
        assertEquals(0, link.awaitResult().arg1);
        // 20 000 bytes before the cut, then only the other 30 000.
        assertEquals(50_000, player.getReceivedBytes(info.name));
        File held = player.getFile(info.name);
        assertNotNull(held);
        // The resumed file must be byte-identical to the source, which the md5 comparison shows.
        assertEquals(info.md5, Md5Utils.md5File(held));

        PlayTask again = pictureTask(video);
        toPlayer(new PlayTaskModule(link, 3)).sendPlayTask(again);
        assertEquals(0, link.awaitResult().arg1);
        // The count does not move from 50 000 on the third send, so a file the player already
        // holds is skipped. The task itself is still replaced, as the uuid check shows.
        assertEquals(50_000, player.getReceivedBytes(info.name));
        assertEquals(again.uuid, player.getPlayTask().get("uuid").getAsString());
    }

    @Test
    public void playerResultNamesAndLostLinksBecomeCodes() throws IOException {
        toPlayer(new GetModule(link, 4)).getItem("NoSuchItem");
        // An item name the player does not know comes back as 4.
        assertEquals(4, link.awaitResult().arg1);

        player.setTotalSpace(10_000);
        File picture = randomFile(tmp.getRoot(), "big.png", 30_000);
        toPlayer(new PlayTaskModule(link, 5)).sendPlayTask(pictureTask(picture));
        // A 30 000-byte file against a total space of 10 000 comes back as 8.
        assertEquals(8, link.awaitResult().arg1);

        player.stop();
        toPlayer(new GetModule(link, 6)).getItem("PlayerSettings");
        // With the player stopped, a Get fails as a lost link, code 100.
        assertEquals(100, link.awaitResult().arg1);
    }

    @Test
    public void aPlayerHostThatCannotResolveFailsAndMayBeTriedAgain() {
        GetModule get = new GetModule(link, 7);
        // Names under .invalid are reserved and never resolve, so the connect fails without
        // touching the network.
        get.dispatchData("player.invalid");
        get.setCardId(PlayerLink.CARD_ID);
        get.getItem("PlayerSettings");
        assertEquals(100, link.awaitResult().arg1);
        // not refused as still connecting: the second try fails the same way
        get.getItem("PlayerSettings");
        // The module must not be left stuck in a connecting state: the retry reaches the same
        // failure instead of being refused.
        assertEquals(100, link.awaitResult().arg1);
    }
}
