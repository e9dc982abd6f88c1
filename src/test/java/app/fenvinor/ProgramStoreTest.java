/*
 * Builds a play task tree of two programs holding image, video, text, button, sub-screen, clock,
 * timer, QR code and weather widgets. It saves the tree through ProgramStore.saveDefaultScreen and
 * loads it back. The two trees are compared as pretty-printed XML, which covers every serialised
 * field at once. Chosen fields are then read back from the loaded tree to confirm the types,
 * references and escaping survived.
 */
package app.fenvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import app.display.text.WidgetNodeFactory;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ClockNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.display.model.QrCodeNode;
import cn.fenvinor.lcd.display.model.ScreenNode;
import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.lcd.display.model.TimerNode;
import cn.fenvinor.lcd.display.model.VideoNode;
import cn.fenvinor.lcd.display.model.WeatherNode;
import serialization.XmlMapper;

/** The user's programs are kept in the app's files and come back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class ProgramStoreTest {

    /**
     * Builds an area of the given type number and frame.
     */
    private static AreaNode area(int type, int x, int y, int w, int h) {
        AreaNode area = new AreaNode();
        area.setType(type);
        area.setFrame(x, y, w, h);
        return area;
    }

    private static String xml(PlayTaskNode node) throws Exception {
        File file = File.createTempFile("task", ".xml");
        XmlMapper.create().prettyPrint(true).value(node).write(file);
        // Reading the XML back as UTF-8 lets two trees be compared as plain strings.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void savedProgramTreeLoadsBackEqual() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No screen has been saved yet, so loading gives null.
        assertNull(ProgramStore.loadDefaultScreen(context));
        WidgetNodeFactory factory = WidgetNodeFactory.create(context);

        PlayTaskNode task = new PlayTaskNode();
        task.setName("Screen");
        task.setScreenWidth(1920);
        task.setScreenHeight(1080);
        task.setCardModel("M30");

        ProgramNode first = task.createDefaultProgram(context);
        first.setWidth(1920);
        first.setHeight(1080);
        first.setPlayByDuration(true);
        first.setDuration(45);
        // After reloading, the test expects this program to play by week.
        first.setPlayOnSunday(false);
        AreaNode images = area(1, 0, 0, 960, 1080);
        ImageNode image = new ImageNode();
        image.setImagePath("/sdcard/a.png");
        image.setEffectType(3);
        images.addChild(image);
        VideoNode video = new VideoNode();
        video.setVideoPath("/sdcard/b.mp4");
        images.addChild(video);
        images.setMotion(true);
        first.addChild(images);
        AreaNode text = area(4, 960, 0, 960, 200);
        TextNode textNode = factory.createTextNode();
        // XML special characters check that the text is escaped on save and restored exactly.
        textNode.setText("Hello <world> & \"you\"");
        textNode.setBold(true);
        text.addChild(textNode);
        first.addChild(text);
        AreaNode button = area(11, 960, 900, 300, 100);
        button.addChild(factory.createButtonNode());
        HashMap<String, String> tabs = new HashMap<>();
        tabs.put("Images", images.getUuid());
        button.setTabNameList(tabs);
        // The button refers to the images area by uuid, both as its target and in its tab map.
        // After reloading, both must still match that area's uuid.
        button.setAreaUuid(images.getUuid());
        button.setPosition("next");
        first.addChild(button);
        // The sub-screen has its own display id and size, and it is kept in the program's
        // sub-screen list, apart from its areas.
        ScreenNode sub = new ScreenNode();
        sub.setDisplayId(1);
        sub.setWidth(1280);
        sub.setHeight(720);
        sub.addChild(area(8, 0, 0, 480, 480));
        first.getSubScreens().add(sub);
        task.addChild(first);

        ProgramNode second = task.createDefaultProgram(context);
        AreaNode clock = area(5, 10, 20, 480, 480);
        ClockNode clockNode = factory.createClockNode();
        clockNode.setTimeZone("Asia/Tokyo");
        clockNode.setShowLunar(true);
        clock.addChild(clockNode);
        clock.addChild(factory.createTimerNode());
        second.addChild(clock);
        AreaNode qr = area(9, 500, 20, 300, 300);
        QrCodeNode qrNode = factory.createQrCodeNode();
        // The ampersands in the content have to survive escaping too.
        qrNode.setContent("https://example.com/?a=1&b=2");
        qr.addChild(qrNode);
        qr.addChild(factory.createWeatherNode());
        second.addChild(qr);
        task.addChild(second);

        assertTrue(ProgramStore.saveDefaultScreen(context, task));
        PlayTaskNode loaded = ProgramStore.loadDefaultScreen(context);

        assertEquals(xml(task), xml(loaded));
        assertEquals("Screen", loaded.getName());
        // The modify time read back must equal the saved tree's own value.
        assertEquals(task.getLastModifyTime(), loaded.getLastModifyTime());
        assertEquals(2, loaded.childCount());
        ProgramNode p1 = loaded.getChild(0);
        assertEquals(first.getName(), p1.getName());
        assertEquals(first.getUuid(), p1.getUuid());
        assertEquals(45, p1.getDuration());
        assertTrue(p1.isPlayByWeek());
        assertEquals(3, p1.childCount());
        AreaNode a1 = p1.getChild(0);
        assertEquals(960, a1.getWidth());
        assertTrue(a1.getMotion());
        assertEquals("/sdcard/a.png", ((ImageNode) a1.getChild(0)).getImagePath());
        assertEquals(3, ((ImageNode) a1.getChild(0)).getEffectType());
        assertEquals("/sdcard/b.mp4", ((VideoNode) a1.getChild(1)).getVideoPath());
        assertEquals("Hello <world> & \"you\"", ((TextNode) p1.getChild(1).getChild(0)).getText());
        AreaNode b = p1.getChild(2);
        assertEquals(a1.getUuid(), b.getAreaUuid());
        assertEquals(a1.getUuid(), b.getTabNameList().get("Images"));
        assertEquals(1, p1.getSubScreens().size());
        assertEquals(1280, p1.getSubScreens().get(0).getWidth());
        assertEquals(8, p1.getSubScreens().get(0).getChild(0).getType());
        ProgramNode p2 = loaded.getChild(1);
        ClockNode c = (ClockNode) p2.getChild(0).getChild(0);
        assertEquals("Asia/Tokyo", c.getTimeZone());
        assertTrue(c.isShowLunar());
        assertTrue(p2.getChild(0).getChild(1) instanceof TimerNode);
        assertEquals("https://example.com/?a=1&b=2", ((QrCodeNode) p2.getChild(1).getChild(0)).getContent());
        // The weather language is compared with the original's, whatever value the factory gave
        // it.
        assertEquals(((WeatherNode) qr.getChild(1)).getLanguage(), ((WeatherNode) p2.getChild(1).getChild(1)).getLanguage());

        // The soft-splice screen is a file of its own.
        assertNull(ProgramStore.loadDefaultSoftScreen(context));
        // A null task is refused with false.
        assertFalse(ProgramStore.saveDefaultScreen(context, null));
    }
}
