/*
 * Drives the fling page from the settings page of the chosen player. Files are handed in by
 * answering the page's document-picker request. The throw button then starts a picture show whose
 * service is built here and bound through the shadow application. A swipe up or a shake on that
 * show lets the service send a play task, which the test reads back from the player's JSON. The
 * accelerometer is added in setup before any page asks for it. The same service instance is reused
 * by later throws in one test and destroyed after it.
 */
package cn.fenvinor.hdlcdapp.ui.setting.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TheApp.idle;
import static testsupport.TheApp.until;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.control.CardSession;
import app.display.font.CardManager;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.view.photoview.PhotoView;
import lcddevice.LcdDevice;
import testsupport.TheApp;

/**
 * Throwing pictures and videos from the settings page's Fling entry to the current
 * player, a stand-in found by discovery.
 */
@RunWith(RobolectricTestRunner.class)
public class LcdFlingActivityTest {
    /**
     * This card id is what the player reports and what the home bar chooses.
     */
    private static final String CARD_ID = "CARDFLING000032";

    @Rule
    public final TheApp app = new TheApp();

    private LcdDevice player;
    private FragmentActivity home;
    /**
     * This stays null until the first throw, and it is shared by every throw in one test.
     */
    private ServiceController<ThrowImageService> service;

    @Before
    public void chooseThePlayer() throws Exception {
        SensorManager sensors = (SensorManager) TheApp.context().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is registered before the picture show is created, so `getDefaultSensor` finds
        // an accelerometer for its listener and for the shake test's events.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The player is created before the home page opens, so it can be listed and chosen by its
        // card id.
        player = app.player("127.0.0.32", CARD_ID);
        home = app.openHome();
        TheApp.chooseDevice(home, CARD_ID);
    }

    @After
    public void stopTheService() {
        // A test that never threw has no service to destroy.
        if (service != null) {
            service.destroy();
        }
    }

    /** Settings → Fling: the fling page. */
    private LcdFlingActivity openFling() {
        View settings = TheApp.openSettings(home).getView();
        return (LcdFlingActivity) app.openEntry(settings, R.id.btnFling, "LcdFlingActivity");
    }

    /** The document picker the page opened answers with these files. */
    private static void pick(LcdFlingActivity fling, int button, File... files) {
        fling.findViewById(button).performClick();
        // The click must start an activity for result, and the picker's intent is taken from the
        // shadow so it can be answered.
        Intent picker = shadowOf(fling).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The first file makes the clip with an empty label and the others are appended in order.
        // At least one file is needed because `files[0]` is read unguarded.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // The result carries only the clip data with `RESULT_OK`, and the page must read the URIs
        // from it.
        shadowOf(fling).receiveResult(picker, Activity.RESULT_OK, picked);
    }

    /**
     * The throw button: the picture show, with the system's part for the service it starts and
     * binds (one service, kept running while it is started, as the system keeps it).
     */
    private PictureShowActivity throwPicked(LcdFlingActivity fling) {
        fling.findViewById(R.id.btn_throw).performClick();
        Intent show = TheApp.nextActivity();
        assertEquals(PictureShowActivity.class.getName(), show.getComponent().getClassName());
        Application context = RuntimeEnvironment.getApplication();
        // Only the first throw builds and creates the service from the show intent. A second throw
        // in the same test binds to the same instance, which is what the locked test relies on.
        if (service == null) {
            service = Robolectric.buildService(ThrowImageService.class, show).create();
        }
        // The binder returned by `onBind` is registered for the service's component, so the page's
        // `bindService` call receives it.
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, ThrowImageService.class), service.get().onBind(show));
        // The page is started with the same intent the throw button produced.
        PictureShowActivity page = (PictureShowActivity) app.start(show);
        // The page has also asked to start the service, and this is checked by its class name.
        assertEquals(ThrowImageService.class.getName(),
                shadowOf(context).getNextStartedService().getComponent().getClassName());
        idle(300);
        return page;
    }

    private File picture(String name, int rgb) throws Exception {
        // Makes an 8×8 PNG filled with one colour, so each picked file has its own content. For
        // example, 0xff0000 makes red.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = app.newFile(name);
        ImageIO.write(image, "png", file);
        return file;
    }

    private static void swipeUp(View view) {
        // All four events share x 540 and fall from y 1600 through 1200 and 700 to 500 within 50
        // ms. This is a quick 1100-pixel upward drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 1600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 540, 1200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 540, 700, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 540, 500, 0));
    }

    /** The service polls its queue every 5 s on the main looper; the player answers on its own threads. */
    private static void sent(java.util.function.BooleanSupplier condition) {
        // Every check first runs 500 of idle on the main looper, so the service's timed poll can
        // come due between checks.
        until(() -> {
            idle(500);
            return condition.getAsBoolean();
        });
    }

    /** The file name (before the app's copy) of the picture in the player's play task, or null. */
    private String playedPicture() {
        // The player holds no task until something was sent.
        JsonObject task = player.getPlayTask();
        if (task == null) {
            return null;
        }
        // Only the path of the first file is read, and the test matches on its name prefix.
        String path = task.getAsJsonArray("files").get(0).getAsJsonObject().get("path").getAsString();
        return new File(path).getName();
    }

    @Test
    public void swipingUpTheFirstOfTwoPicturesPlaysItOnThePlayer() throws Exception {
        File red = picture("red.png", 0xff0000);
        File blue = picture("blue.png", 0x0000ff);
        LcdFlingActivity fling = openFling();
        pick(fling, R.id.btn_pick_pictures, red, blue);
        PictureShowActivity page = throwPicked(fling);
        ViewPager pager = page.findViewById(R.id.viewpager);
        // Both picked pictures are pages of the show.
        assertEquals(2, pager.getAdapter().getCount());

        swipeUp(findPhoto(pager, red.getPath()));
        // The swipe is on the page that shows the red file, located by its path.
        sent(() -> player.getPlayTask() != null);

        // one image widget over the whole screen, its file (a copy of the picture, named by its MD5) received
        JsonObject task = player.getPlayTask();
        // Only the swiped picture is sent, not both.
        assertEquals(1, task.getAsJsonArray("files").size());
        JsonObject file = task.getAsJsonArray("files").get(0).getAsJsonObject();
        assertTrue(playedPicture(), playedPicture().startsWith("red"));
        // The widget sits at programs[0].areas[0].widgets[0] of the task.
        JsonObject widget = task.getAsJsonArray("programs").get(0).getAsJsonObject().getAsJsonArray("areas").get(0)
                .getAsJsonObject().getAsJsonArray("widgets").get(0).getAsJsonObject();
        assertEquals("Image", widget.get("type").getAsString());
        // The widget refers to the file by the same name the task lists, and the player has stored
        // a file under that name.
        assertEquals(file.get("name").getAsString(), widget.getAsJsonObject("content").get("image").getAsString());
        assertTrue(player.getFile(file.get("name").getAsString()).isFile());
    }

    @Test
    public void aShakeSendsThePictureShown() throws Exception {
        LcdFlingActivity fling = openFling();
        pick(fling, R.id.btn_pick_pictures, picture("red.png", 0xff0000), picture("blue.png", 0x0000ff));
        PictureShowActivity page = throwPicked(fling);
        ViewPager pager = page.findViewById(R.id.viewpager);
        // The second page (blue) is made current and pending looper work runs, so the shake
        // applies to blue, not to the first page.
        pager.setCurrentItem(1);
        idle(0);

        SensorManager sensors = (SensorManager) page.getSystemService(Context.SENSOR_SERVICE);
        // Five accelerometer events swing x between +30 and −30, with 100 ms of real time between
        // them and current timestamps.
        for (int i = 0; i < 5; i++) {
            SensorEvent event = SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setTimestamp(SystemClock.elapsedRealtimeNanos())
                    .setValues(new float[]{i % 2 == 0 ? 30 : -30, 0, 0})
                    .build();
            shadowOf(sensors).sendSensorEventToListeners(event);
            Thread.sleep(100);
        }
        sent(() -> playedPicture() != null);
        assertTrue(playedPicture(), playedPicture().startsWith("blue"));
    }

    @Test
    public void aLockedPlayerTakesThePasswordAndRemembersItForTheNextThrow() throws Exception {
        // The flag is an array so the handler lambda can set it. Any message whose arg2 is 1000
        // marks the lock as done.
        boolean[] locked = {false};
        Handler handler = new Handler(Looper.getMainLooper(), msg -> locked[0] |= msg.arg2 == 1000);
        // The player is locked through a session on the chosen card, using the same password that
        // is typed later.
        new CardSession(CardManager.getInstance().getCard(CARD_ID), handler).setDeviceLock(true, "2580", 1);
        until(() -> locked[0]);
        assertTrue(player.isLocked());
        File red = picture("red.png", 0xff0000);
        File blue = picture("blue.png", 0x0000ff);
        LcdFlingActivity fling = openFling();
        pick(fling, R.id.btn_pick_pictures, red, blue);

        PictureShowActivity first = throwPicked(fling);
        swipeUp(findPhoto(first.findViewById(R.id.viewpager), red.getPath()));
        // The first swipe brings up the password dialog instead of sending.
        sent(() -> first.getSupportFragmentManager().findFragmentByTag("DeviceLockedPwdDialog") != null);
        View dialog = first.getSupportFragmentManager().findFragmentByTag("DeviceLockedPwdDialog").getView();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("2580");
        // The commit sends the picture, so red plays once the password is given.
        dialog.findViewById(R.id.btn_commit).performClick();
        sent(() -> playedPicture() != null);
        assertTrue(playedPicture(), playedPicture().startsWith("red"));
        // The first show is closed before a second throw, which reuses the service.
        first.finish();

        // the next page knows only what was stored
        PictureShowActivity next = throwPicked(fling);
        ViewPager pager = next.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        idle(0);
        swipeUp(findPhoto(pager, blue.getPath()));
        // Blue is sent without any password dialog on the new page.
        sent(() -> playedPicture().startsWith("blue"));
        assertNull(next.getSupportFragmentManager().findFragmentByTag("DeviceLockedPwdDialog"));
    }

    @Test
    public void aVideoWhoseCodecThePlayerCannotPlayIsRefused() throws Exception {
        File avc = app.newFile("hall.mp4");
        File mpeg4 = app.newFile("old.mp4");
        // Each video file holds 64 zero bytes. The shadows give it one 640×360 video track, AVC
        // for the first file and MPEG-4 for the second, and a duration of 4000.
        for (Object[] video : new Object[][]{{avc, MediaFormat.MIMETYPE_VIDEO_AVC}, {mpeg4, MediaFormat.MIMETYPE_VIDEO_MPEG4}}) {
            File file = (File) video[0];
            java.nio.file.Files.write(file.toPath(), new byte[64]);
            DataSource source = DataSource.toDataSource(file.getPath());
            ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat((String) video[1], 640, 360), new byte[16]);
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(4000, 0));
        }
        LcdFlingActivity fling = openFling();
        pick(fling, R.id.btn_pick_videos, avc, mpeg4);
        PictureShowActivity page = throwPicked(fling);
        ViewPager pager = page.findViewById(R.id.viewpager);
        // The MPEG-4 video is the page made current.
        pager.setCurrentItem(1);
        // the codec is read in the background when the page is shown
        for (int i = 0; i < 20; i++) {
            idle(0);
            Thread.sleep(100);
        }

        View video = null;
        // The last pager child that holds a video texture view is the one swiped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.video_texture_view) != null) {
                video = pager.getChildAt(i);
            }
        }
        swipeUp(video);
        // The 6000 of idle outlasts the service's poll, so a task would have been sent by now if
        // the video were accepted.
        idle(6000);

        // The refusal is shown as a toast, and nothing reaches the player.
        assertEquals(page.getString(R.string.unsupported_format_message), ShadowToast.getTextOfLatestToast());
        assertNull(player.getPlayTask());
    }

    private static PhotoView findPhoto(ViewPager pager, String path) {
        // Only pages the pager has already created are searched. A picture whose page is not among
        // them fails with an error naming its path.
        for (int i = 0; i < pager.getChildCount(); i++) {
            PhotoView photo = pager.getChildAt(i).findViewById(R.id.image);
            if (photo != null && path.equals(photo.imagePath)) {
                return photo;
            }
        }
        throw new AssertionError("no page shows " + path);
    }
}
