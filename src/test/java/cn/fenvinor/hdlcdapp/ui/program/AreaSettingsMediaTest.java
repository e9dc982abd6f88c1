/*
 * Checks that the image, video and custom area tabs turn taps, document-picker answers and drags
 * into the area stored for the default screen. Each test opens the home screen, adds one area
 * through its add button and opens tab 1, where that area's page sits. It then drives the page
 * through AreaEditorHost and reads back the stored program. The file helpers build the input: PNG
 * files for the image picker, video files whose metadata is registered with Robolectric's
 * retriever shadow, and a reorder that calls the page's drag callback directly.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.view.recycleview.DragSortingItemTouchHelperCallback;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.lcd.display.model.VideoNode;
import testsupport.TheApp;
import touch.ItemTouchCallback;

/** The image, video and custom area tabs of the home screen's editor, and the areas the app stored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-mdpi")
public class AreaSettingsMediaTest {

    @Rule
    public final TheApp app = new TheApp();

    /**
     * Writes a 40x30 PNG filled with one colour, so each test's images are distinct files the
     * picker can return.
     */
    private File image(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = app.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Video files as the media reader sees them: 1280x720, 15 s. */
    private File[] videos(int count) throws Exception {
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            files[i] = app.newFile("clip" + i + ".mp4");
            String path = files[i].getAbsolutePath();
            // The shadow retriever answers only for data sources registered here, keyed by the
            // file's absolute path. So the app reads 1280x720 and 15000 ms whatever bytes the file
            // holds.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path),
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path),
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        }
        return files;
    }

    /** Drags a row of the list onto another, as the page's drag handle does. */
    private static void reorder(RecyclerView list, int from, int to) {
        // Lays the list out 2000 by 300 px so that view holders exist for both rows.
        // findViewHolderForAdapterPosition returns null for a row outside this layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
        DragSortingItemTouchHelperCallback drag = new DragSortingItemTouchHelperCallback((ItemTouchCallback) list.getAdapter());
        RecyclerView.ViewHolder source = list.findViewHolderForAdapterPosition(from);
        // onMove followed by clearView stands for a drag and a drop. The looper is then idled so
        // whatever the drop posts, including storing, has run before the test reads the program.
        drag.onMove(list, source, list.findViewHolderForAdapterPosition(to));
        drag.clearView(list, source);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void twoImagesGetAnEffectAndDurationAndKeepTheirNewOrder() throws Exception {
        FragmentActivity home = app.openHome();
        AreaEditorHost host = new AreaEditorHost(home);
        File first = image("first.png", 0xFFFF0000);
        File second = image("second.png", 0xFF0000FF);
        TheApp.addArea(home, R.id.btn_widget_image);
        View v = TheApp.openTab(home, 1).getView();
        RecyclerView list = v.findViewById(R.id.widgets_recycler);

        // Picking two files adds one image node per file, in the order given. So first sits at
        // child 0 and second at child 1 until the reorder.
        AreaEditorHost.clickRow(list, 0);   // the add cell
        host.pick("image/*", first, second);
        assertEquals(2, host.storedArea(0).childCount());
        v.findViewById(R.id.enter_time_layout).performClick();
        // Enter-time menu row 5 is expected to store effect type 5.
        host.pickFromMenu(5);
        host.type(v.findViewById(R.id.widget_image_duration_layout), "12", R.id.fl_sure);
        reorder(list, 1, 0);

        // The effect and duration set before the drag are asserted on the image that ends up
        // first.
        AreaNode area = host.storedArea(0);
        ImageNode moved = (ImageNode) area.getChild(0);
        assertEquals(second.getAbsolutePath(), moved.getImagePath());
        assertEquals(first.getAbsolutePath(), ((ImageNode) area.getChild(1)).getImagePath());
        assertEquals(5, moved.getEffectType());
        assertEquals(12, moved.getDuration());
    }

    @Test
    public void anImageDurationChangedWithThePlusAndMinusButtonsIsStored() throws Exception {
        FragmentActivity home = app.openHome();
        AreaEditorHost host = new AreaEditorHost(home);
        File picture = image("one.png", 0xFFFF0000);
        TheApp.addArea(home, R.id.btn_widget_image);
        View v = TheApp.openTab(home, 1).getView();
        AreaEditorHost.clickRow(v.findViewById(R.id.widgets_recycler), 0);   // the add cell
        host.pick("image/*", picture);

        v.findViewById(R.id.widget_image_increase).performClick();
        v.findViewById(R.id.widget_image_increase).performClick();
        // The asserts imply a default duration of 5 and a step of one: 5 + 1 + 1 = 7, then 7 - 1 =
        // 6.
        assertEquals(7, host.storedArea(0).getChild(0).getDuration());
        v.findViewById(R.id.widget_image_decrease).performClick();
        assertEquals(6, host.storedArea(0).getChild(0).getDuration());
    }

    @Test
    public void videosAreReadForTheirSizeAndAVideoAreaRefusesMoreThan99() throws Exception {
        FragmentActivity home = app.openHome();
        AreaEditorHost host = new AreaEditorHost(home);
        // One hundred files in a single pick: the area keeps the first 99, so child 98 is
        // files[98] and files[99] is dropped.
        File[] files = videos(100);
        TheApp.addArea(home, R.id.btn_widget_video);
        RecyclerView list = TheApp.openTab(home, 1).getView().findViewById(R.id.recyclerView);

        AreaEditorHost.clickRow(list, 0);   // the add cell
        host.pick("video/*", files);
        AreaNode area = host.storedArea(0);
        assertEquals(99, area.childCount());
        VideoNode last = (VideoNode) area.getChild(98);
        assertEquals(files[98].getAbsolutePath(), last.getVideoPath());
        assertEquals(1280, last.getWidth());
        assertEquals(720, last.getHeight());

        // With 99 videos, row 99 is the add cell. Tapping it must start no picker and must show
        // the limit toast with ##COUNT replaced by 99.
        AreaEditorHost.clickRow(list, 99);
        assertNull(host.nextPicker());
        assertEquals(home.getString(R.string.media_max_count_message).replace("##COUNT", "99"),
                ShadowToast.getTextOfLatestToast());
    }

    /** The editor's widget panel that the custom area's add cell opened, then that kind of widget. */
    private static void chooseWidget(FragmentActivity home, int buttonId) {
        // the panel's buttons take one tap a second
        TheApp.idle(1100);
        // The widget panel is looked up as a fragment each time, since the add cell opens it anew.
        TheApp.fragment(home, LcdCreateWidgetFragment.class).getView().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void customAreaHoldsAnImageAndATextWidgetInOrder() throws Exception {
        FragmentActivity home = app.openHome();
        AreaEditorHost host = new AreaEditorHost(home);
        File picture = image("poster.png", 0xFF00FF00);
        TheApp.addArea(home, R.id.btn_area_blank);
        RecyclerView list = TheApp.openTab(home, 1).getView().findViewById(R.id.widget_recycle_view);

        AreaEditorHost.clickRow(list, 0);   // add
        chooseWidget(home, R.id.btn_widget_image);
        host.pick("image/*", picture);
        // After one image the add cell has moved to row 1. The text widget needs no picker, so
        // nothing is picked after choosing it.
        AreaEditorHost.clickRow(list, 1);   // add
        chooseWidget(home, R.id.btn_widget_text);

        AreaNode area = host.storedArea(0);
        assertEquals(2, area.childCount());
        assertEquals(picture.getAbsolutePath(), ((ImageNode) area.getChild(0)).getImagePath());
        assertTrue(area.getChild(1) instanceof TextNode);
    }

    @Test
    public void customAreaTakesAt99VideosAndASecondVideoAreaIsRefused() throws Exception {
        FragmentActivity home = app.openHome();
        AreaEditorHost host = new AreaEditorHost(home);
        TheApp.addArea(home, R.id.btn_area_blank);
        RecyclerView list = TheApp.openTab(home, 1).getView().findViewById(R.id.widget_recycle_view);
        AreaEditorHost.clickRow(list, 0);
        chooseWidget(home, R.id.btn_widget_video);
        host.pick("video/*", videos(99));
        assertEquals(99, host.storedArea(0).childCount());

        // At 99 videos, choosing video again is refused before any picker starts. nextPicker also
        // drains any non-picker requests, so null proves no picker was asked for.
        AreaEditorHost.clickRow(list, 99);
        chooseWidget(home, R.id.btn_widget_video);
        assertNull(host.nextPicker());
        assertEquals(home.getString(R.string.video_container_added_max_number_reached).replace("##COUNT", "99"),
                ShadowToast.getTextOfLatestToast());

        // The first custom area now plays video: another custom area may take no video.
        TheApp.addArea(home, R.id.btn_area_blank);
        // The second custom area is at child 1 of the program and on tab 2.
        RecyclerView other = TheApp.openTab(home, 2).getView().findViewById(R.id.widget_recycle_view);
        AreaEditorHost.clickRow(other, 0);
        chooseWidget(home, R.id.btn_widget_video);
        assertNull(host.nextPicker());
        assertEquals(home.getString(R.string.container_contains_video_unable_to_add_more),
                ShadowToast.getTextOfLatestToast());
        // The refused video leaves the second area empty.
        assertEquals(0, host.storedArea(1).childCount());
    }
}
