package cn.fenvinor.hdlcdapp.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvinor.applibs.entity.model.FontTypefaceModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.fenvinor.DisplayOptions;
import cn.fenvinor.hdlcdapp.R;
import testsupport.CloudStandIn;

/** Downloads (J40-J42) from the settings' download page, against the stand-in's download server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagementActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CloudStandIn cloud;
    private File font;
    private File param;
    private DownloadManagementActivity hub;

    @Before
    public void setUp() throws Exception {
        font = new File(folder.newFolder("fonts"), "Kaiti.ttf");
        Files.write(font.toPath(), "font bytes".getBytes(StandardCharsets.UTF_8));
        File lcd = new File(folder.getRoot(), "params/LCD-1080P");
        lcd.mkdirs();
        param = new File(lcd, "panel_1080p.bin");
        Files.write(param.toPath(), "timing 1080p".getBytes(StandardCharsets.UTF_8));
        cloud = new CloudStandIn("-Dcloud.files=" + folder.getRoot());
        // the font manager is a singleton holding the files folder of the application it first saw;
        // Robolectric gives each test a new application and folder
        java.lang.reflect.Field instance = app.display.font.TypefaceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        hub = Robolectric.buildActivity(DownloadManagementActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    private <T extends android.app.Activity> T openEntry(int entry, Class<T> type) {
        hub.findViewById(entry).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> localFontNames() {
        List<String> names = new ArrayList<>();
        for (FontTypefaceModel model : DisplayOptions.getLocalFontTypefaces()) {
            names.add(model.getFontName());
        }
        return names;
    }

    @Test
    public void aServerFontIsDownloadedCheckedAndOfferedInTheTextFontMenu() throws Exception {
        FontManagementActivity page = openEntry(R.id.ll_font, FontManagementActivity.class);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        CloudStandIn.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Kaiti", ((TextView) row(list, 0).findViewById(R.id.tv_font_name)).getText().toString());

        row(list, 0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("FontDownloadDialog");
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
        String ok = page.getString(R.string.account_download_success);
        CloudStandIn.until(() -> ok.equals(ShadowToast.getTextOfLatestToast()));

        File stored = new File(new File(page.getFilesDir(), "fonts"), "Kaiti.ttf");
        assertArrayEquals(Files.readAllBytes(font.toPath()), Files.readAllBytes(stored.toPath()));
        assertTrue(localFontNames().contains("Kaiti"));
    }

    @Test
    public void retryTellsWhetherEveryServerFontIsOnThePhone() throws Exception {
        hub.findViewById(R.id.bt_no_content_retry).performClick();
        String no = hub.getString(R.string.apk_download_no);
        CloudStandIn.until(() -> no.equals(ShadowToast.getTextOfLatestToast()));

        File fonts = new File(hub.getFilesDir(), "fonts");
        fonts.mkdirs();
        Files.copy(font.toPath(), new File(fonts, font.getName()).toPath());
        hub.findViewById(R.id.bt_no_content_retry).performClick();
        String ok = hub.getString(R.string.apk_download_ok);
        CloudStandIn.until(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aScreenParameterFileIsDownloadedIntoTheFolderTheScreenParameterPageLists() throws Exception {
        LcdScreenParamsDownloadActivity page = openEntry(R.id.ll_params, LcdScreenParamsDownloadActivity.class);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        CloudStandIn.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("LCD-1080P", ((TextView) row(list, 0).findViewById(R.id.tv_type)).getText().toString());

        row(list, 1).performClick();
        String ok = page.getString(R.string.account_download_success);
        CloudStandIn.until(() -> ok.equals(ShadowToast.getTextOfLatestToast()));

        File stored = new File(page.getExternalFilesDir("screen_params"), "panel_1080p.bin");
        assertArrayEquals(Files.readAllBytes(param.toPath()), Files.readAllBytes(stored.toPath()));

        // the screen-parameter page of the current player lists it in its local section
        com.fenvinor.applibs.entity.model.fullcolor.FullColorCard card = new com.fenvinor.applibs.entity.model.fullcolor.FullColorCard("LCDPARAM0001");
        card.sync(new org.json.JSONObject("{\"card\":{\"name\":\"Hall\"},\"net\":{\"ip\":\"127.0.0.1\"}}"));
        app.display.font.CardManager.getInstance().addCard(card);
        app.display.font.CardManager.getInstance().selectDevice("LCDPARAM0001");
        LcdScreenParamActivity params = Robolectric.buildActivity(LcdScreenParamActivity.class).setup().get();
        RecyclerView local = params.findViewById(R.id.recycler_view);
        assertEquals(2, local.getAdapter().getItemCount());
        assertEquals(params.getString(R.string.local), ((TextView) row(local, 0).findViewById(R.id.tv_type)).getText().toString());
        assertEquals("panel_1080p.bin", ((TextView) row(local, 1).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void withoutANetworkTheEntryShowsItsMessageAndOpensNothing() {
        ConnectivityManager cm = (ConnectivityManager) hub.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        hub.findViewById(R.id.ll_font).performClick();

        assertEquals(hub.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }
}
