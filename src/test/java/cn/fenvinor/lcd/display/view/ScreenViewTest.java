/*
 * Builds a 1920 by 1080 play task whose added program holds twelve areas, each with a different
 * node kind, shows that program in a ScreenView and checks what the preview made of it. Each test
 * first calls buildScreen, which fills the four fields, and areaViewOf then walks from the
 * screen's program container to the ProgramView and the view for one area. One test checks every
 * area's widget class, its scaled left edge and width, then draws the window; the other sends a
 * two-finger spread and checks that the scale and an area's width grow.
 */
package cn.fenvinor.lcd.display.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import app.display.text.WidgetNodeFactory;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.LiveStreamNode;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.display.model.VideoNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.display.view.widget.ButtonWidget;
import cn.fenvinor.lcd.display.view.widget.ClockWidget;
import cn.fenvinor.lcd.display.view.widget.EWatchWidget;
import cn.fenvinor.lcd.display.view.widget.HdmiInWidget;
import cn.fenvinor.lcd.display.view.widget.HtmlWidget;
import cn.fenvinor.lcd.display.view.widget.ImageWidget;
import cn.fenvinor.lcd.display.view.widget.LiveStreamWidget;
import cn.fenvinor.lcd.display.view.widget.QrCodeWidget;
import cn.fenvinor.lcd.display.view.widget.TextWidget;
import cn.fenvinor.lcd.display.view.widget.TimerWidget;
import cn.fenvinor.lcd.display.view.widget.VideoWidget;
import cn.fenvinor.lcd.display.view.widget.WeatherWidget;

/**
 * The editor's live preview of a program: every widget kind draws, and the canvas zooms. (GIF
 * images play through android-gif-drawable's native decoder, which does not load on the JVM.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class ScreenViewTest {

    /**
     * Set by buildScreen, so each test gets a new activity, view and model.
     */
    private Activity activity;
    private ScreenView screenView;
    private PlayTaskNode task;
    private ProgramNode program;

    /**
     * Every area gets a 300 by 200 frame at (x, y) and is appended to the program, so its child
     * index follows the order of the addArea calls; a null widget leaves the area empty.
     */
    private AreaNode addArea(int type, int x, int y, WidgetNode widget) {
        AreaNode area = new AreaNode();
        area.setType(type);
        area.setFrame(x, y, 300, 200);
        if (widget != null) {
            area.addChild(widget);
        }
        program.addChild(area);
        return area;
    }

    /**
     * Writes a 40 by 30 opaque green PNG and returns its absolute path; PNG is lossless, so the
     * quality value of 100 changes nothing.
     */
    private static String writeImage(File dir, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF00FF00);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private void buildScreen() throws Exception {
        // setup() takes the activity through create, start and resume, so it can take a content
        // view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WidgetNodeFactory factory = WidgetNodeFactory.create(activity);
        task = new PlayTaskNode();
        task.setScreenWidth(1920);
        task.setScreenHeight(1080);
        program = task.createDefaultProgram(activity);
        task.addChild(program);

        ImageNode image = new ImageNode();
        image.setImagePath(writeImage(activity.getCacheDir(), "a.png"));
        addArea(1, 0, 0, image);
        VideoNode video = new VideoNode();
        video.setVideoPath(new File(activity.getCacheDir(), "v.mp4").getAbsolutePath());
        // The shadow media player prepares only data sources registered beforehand; each gets a
        // 5000 ms duration and no preparation delay, and the video file itself is never written.
        // The live URL must match the one set on the live node exactly.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideoPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/live.m3u8"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Areas in a row step 320 across, leaving a gap of 20 after each 300-wide frame; the sixth
        // ends at 1900, inside the 1920 width, and the second row at y 300 sits 100 below the
        // 200-high frames.
        addArea(2, 320, 0, video);
        addArea(4, 640, 0, factory.createTextNode());
        addArea(5, 960, 0, factory.createClockNode());
        addArea(3, 1280, 0, factory.createEWatchNode());
        addArea(8, 1600, 0, factory.createTimerNode());
        addArea(7, 0, 300, factory.createWeatherNode());
        addArea(6, 320, 300, factory.createHtmlNode());
        LiveStreamNode live = factory.createLiveStreamNode();
        live.setUrl("http://127.0.0.1/live.m3u8");
        addArea(10, 640, 300, live);
        addArea(9, 960, 300, factory.createQrCodeNode());
        addArea(11, 1280, 300, factory.createButtonNode());
        addArea(12, 1600, 300, factory.createHdmiInNode());

        screenView = new ScreenView(activity);
        activity.setContentView(screenView);
        // The model and screen size are set before showProgram, and the looper is idled afterwards
        // so layout has run before any size is read.
        screenView.setModel(task);
        screenView.setScreenSize(1920, 1080);
        screenView.showProgram(program);
        layout();
    }

    /**
     * Runs everything queued on the main looper, pending layout passes included.
     */
    private void layout() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * The index counts the program's areas in order; the expected list in the first test takes
     * index 0 as the image area and 10 as the button area.
     */
    private AreaView areaViewOf(int index) {
        View container = screenView.findViewById(cn.fenvinor.lcd.R.id.program_container);
        ProgramView programView = (ProgramView) ((android.view.ViewGroup) container).getChildAt(0);
        return programView.findAreaView(program.getChild(index));
    }

    @Test
    public void areaOfEachKindIsPreviewedAndDrawn() throws Exception {
        buildScreen();
        Class<?>[] expected = {ImageWidget.class, VideoWidget.class, TextWidget.class, ClockWidget.class,
                EWatchWidget.class, TimerWidget.class, WeatherWidget.class, HtmlWidget.class,
                LiveStreamWidget.class, QrCodeWidget.class, ButtonWidget.class, HdmiInWidget.class};
        float scale = screenView.getScale();
        assertTrue(scale > 0);
        for (int i = 0; i < expected.length; i++) {
            AreaView areaView = areaViewOf(i);
            assertNotNull("area " + i, areaView);
            // The widget sits one level down: the area view's first child is a container whose
            // first child is the widget.
            View widget = ((android.view.ViewGroup) areaView.getChildAt(0)).getChildAt(0);
            assertEquals("area " + i, expected[i], widget.getClass());
            AreaNode area = program.getChild(i);
            // Positions follow the preview's factor: at a scale of 0.5 the area at x 320 would
            // start at 160 and its 300 width would be 150, with a delta of 1 for rounding.
            assertEquals(Math.round(area.getX() * scale), areaView.getLeft(), 1);
            assertEquals(Math.round(area.getWidth() * scale), areaView.getWidth(), 1);
        }
        // No assertion follows, so this part passes as long as no widget throws while drawing with
        // native graphics.
        View root = screenView.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        screenView.getRootView().draw(new Canvas(bitmap));
    }

    @Test
    public void pinchingOutZoomsTheCanvasAndTheAreas() throws Exception {
        buildScreen();
        float before = screenView.getScale();
        AreaView areaView = areaViewOf(10);
        int widthBefore = areaView.getWidth();
        long now = SystemClock.uptimeMillis();
        // The first pointer keeps the default id 0 and the second gets id 1, so the two fingers
        // stay distinct across events.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
        // The fingers start 100 apart on one line; the move below takes the second to x 900,
        // spreading them to 500.
        a.x = 400;
        a.y = 400;
        b.x = 500;
        b.y = 400;
        screenView.dispatchTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, props, new MotionEvent.PointerCoords[]{a}, 0, 0, 1, 1, 0, 0, 0, 0));
        // The pointer index, 1 here, is packed into the action above ACTION_POINTER_INDEX_SHIFT,
        // marking the second finger as the one going down.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        screenView.dispatchTouch(MotionEvent.obtain(now, now, pointerDown, 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        b.x = 900;
        screenView.dispatchTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        screenView.dispatchTouch(MotionEvent.obtain(now, now, pointerUp, 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        screenView.dispatchTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, props, new MotionEvent.PointerCoords[]{a}, 0, 0, 1, 1, 0, 0, 0, 0));
        // Layout runs again so the area's width reflects the new scale before it is read.
        layout();

        assertTrue(screenView.getScale() > before);
        assertTrue(areaViewOf(10).getWidth() > widthBefore);
    }
}
