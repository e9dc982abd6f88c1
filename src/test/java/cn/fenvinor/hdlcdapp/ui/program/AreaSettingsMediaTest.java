package cn.fenvinor.hdlcdapp.ui.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.view.recycleview.DragSortingItemTouchHelperCallback;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.view.CustomSwitch;
import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.lcd.display.model.VideoNode;
import cn.fenvinor.view.dateview.PickerView;
import touch.ItemTouchCallback;

/** Issue 12: the image, video and custom area pages, opened as the editor opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-mdpi")
public class AreaSettingsMediaTest {

    private static String writeImage(File dir, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The document picker the page opened answers with these files. */
    private static void pick(AreaEditorHost host, String mime, String... paths) {
        ShadowActivity shadow = Shadows.shadowOf(host.activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        assertEquals(mime, request.intent.getType());
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(paths[0])));
        for (int i = 1; i < paths.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(new File(paths[i]))));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
    }

    private static void reorder(RecyclerView list, int from, int to) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
        DragSortingItemTouchHelperCallback drag = new DragSortingItemTouchHelperCallback((ItemTouchCallback) list.getAdapter());
        RecyclerView.ViewHolder source = list.findViewHolderForAdapterPosition(from);
        drag.onMove(list, source, list.findViewHolderForAdapterPosition(to));
        drag.clearView(list, source);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void twoImagesGetAnEffectAndDurationAndKeepTheirNewOrder() throws Exception {
        AreaEditorHost host = new AreaEditorHost();
        AreaNode area = new AreaNode();
        area.setType(1);
        String first = writeImage(host.activity.getCacheDir(), "first.png", 0xFFFF0000);
        String second = writeImage(host.activity.getCacheDir(), "second.png", 0xFF0000FF);
        LcdImageSettingFragment page = host.open(LcdImageSettingFragment.newInstance(area));
        View v = page.getView();
        RecyclerView list = v.findViewById(R.id.widgets_recycler);

        AreaEditorHost.clickRow(list, 0);   // the add cell
        pick(host, "image/*", first, second);
        assertEquals(2, area.childCount());
        v.findViewById(R.id.enter_time_layout).performClick();
        host.pickFromMenu(5);
        v.findViewById(R.id.widget_image_duration_layout).performClick();
        host.type("12", R.id.fl_sure);
        reorder(list, 1, 0);

        ImageNode moved = (ImageNode) area.getChild(0);
        assertEquals(second, moved.getImagePath());
        assertEquals(first, ((ImageNode) area.getChild(1)).getImagePath());
        assertEquals(5, moved.getEffectType());
        assertEquals(12, moved.getDuration());
        assertSame(moved, host.changed.get(host.changed.size() - 1));
    }

    @Test
    public void videosAreReadForTheirSizeAndAnAreaHoldsAtMost99() throws Exception {
        AreaEditorHost host = new AreaEditorHost();
        AreaNode area = new AreaNode();
        area.setType(2);
        for (int i = 0; i < 97; i++) {
            VideoNode video = new VideoNode();
            video.setVideoPath("/sdcard/v" + i + ".mp4");
            area.addChild(video);
        }
        String[] files = new String[3];
        for (int i = 0; i < 3; i++) {
            files[i] = new File(host.activity.getCacheDir(), "clip" + i + ".mp4").getAbsolutePath();
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(files[i]),
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(files[i]),
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(files[i]),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        }
        LcdVideoSettingFragment page = host.open(LcdVideoSettingFragment.newAreaInstance(area));
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);

        AreaEditorHost.clickRow(list, 97);   // the add cell
        pick(host, "video/*", files);
        assertEquals(99, area.childCount());
        VideoNode added = (VideoNode) area.getChild(98);
        assertEquals(files[1], added.getVideoPath());
        assertEquals(1280, added.getWidth());
        assertEquals(720, added.getHeight());
        assertSame(added, host.changed.get(host.changed.size() - 1));

        AreaEditorHost.clickRow(list, 99);
        assertNull(Shadows.shadowOf(host.activity).getNextStartedActivityForResult());
        assertEquals(host.activity.getString(R.string.media_max_count_message).replace("##COUNT", "99"),
                ShadowToast.getTextOfLatestToast());
    }

    /** The editor's widget panel, as it opens for a custom area and passes the choice on. */
    private static void chooseWidget(AreaEditorHost host, int buttonId) {
        host.activity.getSupportFragmentManager().executePendingTransactions();
        // the panel's buttons take one tap a second, counted from the clock's start
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        LcdCreateWidgetFragment panel = (LcdCreateWidgetFragment)
                host.activity.getSupportFragmentManager().findFragmentByTag("create-widget");
        panel.getView().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void customAreaHoldsAnImageAndATextWidgetInOrder() throws Exception {
        AreaEditorHost host = new AreaEditorHost();
        AreaNode area = new AreaNode();
        area.setType(0);
        String picture = writeImage(host.activity.getCacheDir(), "poster.png", 0xFF00FF00);
        LcdCustomAreaSettingFragment page = host.open(LcdCustomAreaSettingFragment.newInstance(area));
        RecyclerView list = page.getView().findViewById(R.id.widget_recycle_view);

        AreaEditorHost.clickRow(list, 0);   // add
        chooseWidget(host, R.id.btn_widget_image);
        pick(host, "image/*", picture);
        AreaEditorHost.clickRow(list, 1);   // add
        chooseWidget(host, R.id.btn_widget_text);

        assertEquals(2, area.childCount());
        assertEquals(picture, ((ImageNode) area.getChild(0)).getImagePath());
        assertTrue(area.getChild(1) instanceof TextNode);
        assertSame(area.getChild(1), host.changed.get(host.changed.size() - 1));
    }

    @Test
    public void customAreaRefusesAVideoWhileAnotherVideoAreaExistsAndPast99() {
        AreaEditorHost host = new AreaEditorHost();
        AreaNode area = new AreaNode();
        area.setType(0);
        area.addChild(new TextNode());
        LcdCustomAreaSettingFragment page = host.open(LcdCustomAreaSettingFragment.newInstance(area));
        RecyclerView list = page.getView().findViewById(R.id.widget_recycle_view);

        host.videoLimitReached = true;
        AreaEditorHost.clickRow(list, 1);
        chooseWidget(host, R.id.btn_widget_video);
        assertNull(Shadows.shadowOf(host.activity).getNextStartedActivityForResult());
        assertEquals(host.activity.getString(R.string.container_contains_video_unable_to_add_more),
                ShadowToast.getTextOfLatestToast());

        AreaNode full = new AreaNode();
        full.setType(0);
        for (int i = 0; i < 99; i++) {
            VideoNode video = new VideoNode();
            video.setVideoPath("/sdcard/v" + i + ".mp4");
            full.addChild(video);
        }
        AreaEditorHost other = new AreaEditorHost();
        LcdCustomAreaSettingFragment fullPage = other.open(LcdCustomAreaSettingFragment.newInstance(full));
        AreaEditorHost.clickRow((RecyclerView) fullPage.getView().findViewById(R.id.widget_recycle_view), 99);
        chooseWidget(other, R.id.btn_widget_video);
        assertNull(Shadows.shadowOf(other.activity).getNextStartedActivityForResult());
        assertEquals(other.activity.getString(R.string.video_container_added_max_number_reached).replace("##COUNT", "99"),
                ShadowToast.getTextOfLatestToast());
        assertEquals(99, full.childCount());
    }
}
