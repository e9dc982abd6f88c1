package app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import app.display.text.Md5Utils;

import app.send.PlayTaskLoader;

import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.transmit.model.FileInfo;
import cn.fenvinor.lcd.transmit.model.playtask.Area;
import cn.fenvinor.lcd.transmit.model.playtask.Image;
import cn.fenvinor.lcd.transmit.model.playtask.PlayTask;
import cn.fenvinor.lcd.transmit.model.playtask.Program;
import cn.fenvinor.lcd.transmit.model.playtask.Rect;
import cn.fenvinor.lcd.transmit.model.playtask.Widget;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.UUID;

import lcd.control.PlaySettings;
import lcd.control.PlayerSettingsParams;
import lcd.control.ReportInfo;
import lcd.control.TimeSettings;
import lcddevice.LcdDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    private CardSession session;

    @Before
    public void startPlayer() throws IOException {
        player = PlayerLink.startPlayer(tmp.newFolder("player"));
        link = new PlayerLink();
        session = new CardSession(PlayerLink.card(), link);
    }

    @After
    public void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    static File randomFile(File dir, String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** One program with one full-screen picture, as the converter builds it. */
    static PlayTask pictureTask(File picture) {
        FileInfo info = new FileInfo();
        info.md5 = Md5Utils.md5File(picture);
        info.name = info.md5 + ".png";
        info.path = picture.getAbsolutePath();
        info.size = picture.length();
        info.type = 1;

        Image image = new Image();
        image.image = info.name;
        image.duration = 10000;
        Widget widget = new Widget();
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
        task.files = new ArrayList<>(Collections.singletonList(info));
        return task;
    }

    @Test
    public void sendProgramThePlayerHoldsItAndItsFile() throws IOException {
        // A one-picture program as the editor and the picture throw build it.
        File picture = randomFile(tmp.getRoot(), "picture.gif", 30_000);
        PlayTaskNode root = new PlayTaskNode();
        ProgramNode program = root.createDefaultProgram(RuntimeEnvironment.getApplication());
        AreaNode area = new AreaNode();
        area.setType(1);
        area.setFrame(0, 0, 1920, 1080);
        ImageNode image = new ImageNode();
        image.setImagePath(picture.getAbsolutePath());
        image.setGif(true);
        area.addChild(image);
        program.addChild(area);
        root.addChild(program);

        final PlayTask[] converted = new PlayTask[1];
        final int[] error = {-1};
        PlayTaskLoader.TaskCallback loaded = (code, task) -> {
            error[0] = code;
            converted[0] = task;
        };
        new PlayTaskLoader(loaded).execute(root);
        link.awaitUntil(() -> converted[0] != null);
        assertEquals(0, error[0]);

        session.sendPlayTask(converted[0], 7);
        Message result = link.awaitResult();

        assertEquals(0, result.arg1);
        assertEquals(7, result.what);
        assertEquals(PlayerLink.CARD_ID, result.getData().getString("cardId"));
        assertTrue(link.progress().contains(99));
        JsonObject held = player.getPlayTask();
        assertEquals(program.getUuid(), held.getAsJsonArray("programs").get(0).getAsJsonObject()
                .get("uuid").getAsString());
        String name = Md5Utils.md5File(picture) + ".gif";
        assertEquals(name, held.getAsJsonArray("programs").get(0).getAsJsonObject()
                .getAsJsonArray("areas").get(0).getAsJsonObject()
                .getAsJsonArray("widgets").get(0).getAsJsonObject()
                .getAsJsonObject("content").get("image").getAsString());
        assertEquals(Md5Utils.md5File(picture), Md5Utils.md5File(player.getFile(name)));
    }

    @Test
    public void screenInfoSizesTheEditor() {
        player.setScreen(1080, 1920, new int[]{800, 600});

        session.sendPlayCommand(1);
        Message result = link.awaitResult();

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
    public void changedSettingsReadBack() {
        session.sendEnable(true, 2);
        assertEquals(0, link.awaitResult().arg1);
        session.sendSwitch(true, 2);
        assertEquals(0, link.awaitResult().arg1);
        session.sendPlayMode(true, 2);
        assertEquals(0, link.awaitResult().arg1);

        session.sendText("PlayerSettings", 3);
        Message result = link.awaitResult();

        assertEquals(0, result.arg1);
        PlayerSettingsParams settings = (PlayerSettingsParams) result.obj;
        assertTrue(settings.isVisible());
        assertFalse(settings.isLocked());
        assertTrue(settings.isEnabled());
        assertEquals("synchronous", settings.getName());

        session.requestSettings(3);
        result = link.awaitResult();
        assertEquals(0, result.arg1);
        assertTrue(((PlaySettings) result.obj).isRunning());
    }

    @Test
    public void playerTimeAndZoneAreSetAndReadBack() {
        TimeSettings manual = new TimeSettings();
        manual.setDone(false);
        manual.setEndTime("Asia/Shanghai");
        manual.setDescription("+08:00");
        manual.setTitle("2026-12-13 18:30:00");
        session.sendProgramItem(manual, 8);
        assertEquals(0, link.awaitResult().arg1);

        session.sendScreenCommand(8);
        Message result = link.awaitResult();

        assertEquals(0, result.arg1);
        TimeSettings time = (TimeSettings) result.obj;
        assertFalse(time.isDone());
        assertEquals("Asia/Shanghai", time.getEndTime());
        assertEquals("+08:00", time.getDescription());
        // The player's clock runs on from the time it was set to.
        assertTrue(time.getTitle(), time.getTitle().startsWith("2026-12-13 18:3"));
    }

    @Test
    public void remoteControlKeyReachesThePlayer() {
        RemoteControl remote = new RemoteControl(PlayerLink.card().getIpAddress());
        final int[] code = {-2};
        remote.setListener(keyCode -> code[0] = keyCode);

        assertTrue(remote.pressPower());
        assertFalse(remote.pressHome());
        link.awaitUntil(() -> code[0] != -2);

        assertEquals(0, code[0]);
        assertEquals(Collections.singletonList("Power"), player.getKeyEvents());
        assertFalse(player.isScreenOn());
        remote.release();
    }

    @Test
    public void commandReachesThePlayer() {
        session.sendFile("<Command name=\"ClearProgram\"/>", 11);

        assertEquals(0, link.awaitResult().arg1);
        assertEquals(Collections.singletonList("<Command name=\"ClearProgram\"/>"), player.getCommands());
    }
}
