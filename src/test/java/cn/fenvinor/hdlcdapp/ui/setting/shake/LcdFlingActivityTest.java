package cn.fenvinor.hdlcdapp.ui.setting.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaFormat;
import android.os.Handler;
import android.widget.EditText;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fenvinor.applibs.entity.model.fullcolor.FullColorCard;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.control.CardSession;
import app.display.font.CardManager;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.enumeration.SettingPageType;
import cn.fenvinor.view.photoview.PhotoView;
import lcddevice.LcdDevice;

/** Throwing pictures (J39) to the player stand-in (stubs/lcd-device) on this machine. */
@RunWith(RobolectricTestRunner.class)
public class LcdFlingActivityTest {
    private static final String CARD_ID = "LCDTHROW0001";
    private static final String PLAYER_HOST = "127.0.0.7";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LcdDevice player;
    private org.robolectric.android.controller.ActivityController<PictureShowActivity> lastShow;
    private final java.util.List<ServiceController<ThrowImageService>> services = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the app reaches players on port 10001; this one listens on its own loopback address of
        // this machine, and waits while another run holds it
        player = new LcdDevice(PLAYER_HOST, 10001, folder.newFolder("player"));
        for (int tries = 0; ; tries++) {
            try {
                player.start();
                break;
            } catch (java.net.BindException e) {
                if (tries > 120) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
        FullColorCard card = new FullColorCard(CARD_ID);
        card.sync(new JSONObject("{\"card\":{\"name\":\"Hall\",\"size\":{\"width\":1080,\"height\":1920}},\"net\":{\"ip\":\"" + PLAYER_HOST + "\"}}"));
        CardManager.getInstance().addCard(card);
        CardManager.getInstance().selectDevice(CARD_ID);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @After
    public void tearDown() {
        player.stop();
        for (ServiceController<ThrowImageService> service : services) {
            service.destroy();
        }
    }

    private File picture(String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(folder.getRoot(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Settings → Fling, two pictures picked, "throw": the picture show with its service bound. */
    private PictureShowActivity showTwoPictures(File first, File second) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LcdFlingActivity.class);
        open.putExtra("title", "Throw");
        open.putExtra("pageType", SettingPageType.HIDE_BOTH.name());
        LcdFlingActivity fling = Robolectric.buildActivity(LcdFlingActivity.class, open).setup().get();
        fling.findViewById(R.id.btn_pick_pictures).performClick();
        Intent picker = shadowOf(fling).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("pictures", Uri.fromFile(first));
        clip.addItem(new ClipData.Item(Uri.fromFile(second)));
        picked.setClipData(clip);
        shadowOf(fling).receiveResult(picker, Activity.RESULT_OK, picked);
        fling.findViewById(R.id.btn_throw).performClick();
        Intent show = shadowOf(fling).getNextStartedActivity();
        assertEquals(PictureShowActivity.class.getName(), show.getComponent().getClassName());

        ServiceController<ThrowImageService> service = Robolectric.buildService(ThrowImageService.class, show).create();
        services.add(service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ThrowImageService.class), service.get().onBind(show));
        lastShow = Robolectric.buildActivity(PictureShowActivity.class, show).setup();
        PictureShowActivity activity = lastShow.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 1600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 540, 1200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 540, 700, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 540, 500, 0));
    }

    /** The service polls its queue every 5 s on the main looper; the player answers on its own threads. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private String playedImage() {
        JsonObject task = player.getPlayTask();
        return task == null ? null : task.toString();
    }

    @Test
    public void swipingUpTheFirstOfTwoPicturesPlaysItOnThePlayer() throws Exception {
        File red = picture("red.png", 0xff0000);
        File blue = picture("blue.png", 0x0000ff);
        PictureShowActivity activity = showTwoPictures(red, blue);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        swipeUp(findPhoto(pager, red.getPath()));
        until(() -> playedImage() != null);

        // one image widget over the whole screen, its file (a copy of the picture, named by its MD5) received
        JsonObject task = player.getPlayTask();
        assertEquals(1, task.getAsJsonArray("files").size());
        JsonObject file = task.getAsJsonArray("files").get(0).getAsJsonObject();
        String sentFrom = new File(file.get("path").getAsString()).getName();
        assertTrue(sentFrom, sentFrom.startsWith("red"));
        JsonObject widget = task.getAsJsonArray("programs").get(0).getAsJsonObject().getAsJsonArray("areas").get(0)
                .getAsJsonObject().getAsJsonArray("widgets").get(0).getAsJsonObject();
        assertEquals("Image", widget.get("type").getAsString());
        assertEquals(file.get("name").getAsString(), widget.getAsJsonObject("content").get("image").getAsString());
        assertTrue(player.getFile(file.get("name").getAsString()).isFile());
    }

    /** The file name (before the app's copy) of the picture in the player's play task. */
    private String playedPicture() {
        JsonObject task = player.getPlayTask();
        if (task == null) {
            return null;
        }
        String path = task.getAsJsonArray("files").get(0).getAsJsonObject().get("path").getAsString();
        return new File(path).getName();
    }

    @Test
    public void aShakeSendsThePictureShown() throws Exception {
        PictureShowActivity activity = showTwoPictures(picture("red.png", 0xff0000), picture("blue.png", 0x0000ff));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < 5; i++) {
            SensorEvent event = SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setTimestamp(SystemClock.elapsedRealtimeNanos())
                    .setValues(new float[]{i % 2 == 0 ? 30 : -30, 0, 0})
                    .build();
            shadowOf(sensors).sendSensorEventToListeners(event);
            Thread.sleep(100);
        }
        until(() -> playedPicture() != null);
        assertTrue(playedPicture(), playedPicture().startsWith("blue"));
    }

    @Test
    public void aLockedPlayerTakesThePasswordAndRemembersItForTheNextThrow() throws Exception {
        new CardSession(CardManager.getInstance().getCard(CARD_ID), new Handler(Looper.getMainLooper())).sendOption(true, "2580", 1);
        until(player::isLocked);
        File red = picture("red.png", 0xff0000);
        File blue = picture("blue.png", 0x0000ff);

        PictureShowActivity first = showTwoPictures(red, blue);
        swipeUp(findPhoto(first.findViewById(R.id.viewpager), red.getPath()));
        until(() -> first.getSupportFragmentManager().findFragmentByTag("DeviceLockedPwdDialog") != null);
        View dialog = first.getSupportFragmentManager().findFragmentByTag("DeviceLockedPwdDialog").getView();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("2580");
        dialog.findViewById(R.id.btn_commit).performClick();
        until(() -> playedPicture() != null);
        assertTrue(playedPicture(), playedPicture().startsWith("red"));
        // the page and its service go; the next page only has what was stored
        lastShow.pause().stop();
        services.remove(0).destroy();

        PictureShowActivity next = showTwoPictures(red, blue);
        assertEquals("2580", next.playbackPath);
        ViewPager pager = next.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        swipeUp(findPhoto(pager, blue.getPath()));
        until(() -> playedPicture().startsWith("blue"));
        assertNull(next.getSupportFragmentManager().findFragmentByTag("DeviceLockedPwdDialog"));
    }

    @Test
    public void aVideoWhoseCodecThePlayerCannotPlayIsRefused() throws Exception {
        File avc = new File(folder.getRoot(), "hall.mp4");
        File mpeg4 = new File(folder.getRoot(), "old.mp4");
        for (Object[] video : new Object[][]{{avc, MediaFormat.MIMETYPE_VIDEO_AVC}, {mpeg4, MediaFormat.MIMETYPE_VIDEO_MPEG4}}) {
            File file = (File) video[0];
            java.nio.file.Files.write(file.toPath(), new byte[64]);
            DataSource source = DataSource.toDataSource(file.getPath());
            ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat((String) video[1], 640, 360), new byte[16]);
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(4000, 0));
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LcdFlingActivity.class);
        LcdFlingActivity fling = Robolectric.buildActivity(LcdFlingActivity.class, open).setup().get();
        fling.findViewById(R.id.btn_pick_videos).performClick();
        Intent picker = shadowOf(fling).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("videos", Uri.fromFile(avc));
        clip.addItem(new ClipData.Item(Uri.fromFile(mpeg4)));
        picked.setClipData(clip);
        shadowOf(fling).receiveResult(picker, Activity.RESULT_OK, picked);
        fling.findViewById(R.id.btn_throw).performClick();
        Intent show = shadowOf(fling).getNextStartedActivity();
        assertEquals("video", show.getStringExtra("mediaType"));
        ServiceController<ThrowImageService> service = Robolectric.buildService(ThrowImageService.class, show).create();
        services.add(service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ThrowImageService.class), service.get().onBind(show));
        PictureShowActivity activity = Robolectric.buildActivity(PictureShowActivity.class, show).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        // the codec is read in the background when the page is shown
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.video_texture_view) != null) {
                page = pager.getChildAt(i);
            }
        }
        swipeUp(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(activity.getString(R.string.unsupported_format_message), ShadowToast.getTextOfLatestToast());
        assertNull(player.getPlayTask());
    }

    private static PhotoView findPhoto(ViewPager pager, String path) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            PhotoView photo = pager.getChildAt(i).findViewById(R.id.image);
            if (photo != null && path.equals(photo.imagePath)) {
                return photo;
            }
        }
        throw new AssertionError("no page shows " + path);
    }
}
