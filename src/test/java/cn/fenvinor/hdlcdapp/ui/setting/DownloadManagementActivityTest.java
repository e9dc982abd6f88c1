/*
 * Tests the download hub reached from settings: font and screen-parameter downloads from a local
 * CloudStandIn server whose files come from a temporary folder, then where the app offers what it
 * downloaded. setUp writes one font under fonts/ and one parameter file under params/LCD-1080P,
 * then starts the server pointed at that folder, which tearDown closes. The font test follows the
 * file through to the text area's font menu; the parameter test checks that a file whose bytes no
 * longer match the listed MD5 is not kept, and that a matching one shows up on the player's
 * screen-parameter page.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TheApp.idle;
import static testsupport.TheApp.row;
import static testsupport.TheApp.until;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.fenvinor.hdlcdapp.R;
import testsupport.CloudStandIn;
import testsupport.TheApp;

/**
 * From the app's start: the settings page's download entry, its font and
 * screen-parameter pages against the stand-in's download server, and what the editor and the
 * screen-parameter page then offer.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagementActivityTest {
    @Rule
    public final TheApp app = new TheApp();
    @Rule
    public final TemporaryFolder served = new TemporaryFolder();
    private CloudStandIn cloud;
    private File font;
    private File param;

    @Before
    public void setUp() throws Exception {
        font = new File(served.newFolder("fonts"), "Kaiti.ttf");
        Files.write(font.toPath(), "font bytes".getBytes(StandardCharsets.UTF_8));
        File lcd = new File(served.getRoot(), "params/LCD-1080P");
        lcd.mkdirs();
        param = new File(lcd, "panel_1080p.bin");
        Files.write(param.toPath(), "timing 1080p".getBytes(StandardCharsets.UTF_8));
        // The server is started after the files exist so its lists include them.
        cloud = new CloudStandIn("-Dcloud.files=" + served.getRoot());
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /** Home screen, its settings page, then the download entry. */
    private Activity downloads(FragmentActivity home) {
        return app.openEntry(TheApp.openSettings(home).getView(), R.id.btnDownload, "DownloadManagementActivity");
    }

    private static View page(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aServerFontIsDownloadedCheckedAndOfferedInTheTextFontMenu() throws Exception {
        FragmentActivity home = app.openHome();
        Activity hub = downloads(home);
        FragmentActivity fonts = (FragmentActivity) app.openEntry(page(hub), R.id.ll_font, "FontManagementActivity");
        RecyclerView list = fonts.findViewById(R.id.recycler_view);
        // The list loads asynchronously; one row is expected, for the single served font.
        until(() -> list.getAdapter().getItemCount() == 1);
        // The name is shown without its .ttf extension.
        assertEquals("Kaiti", text(row(list, 0), R.id.tv_font_name));

        row(list, 0).performClick();
        idle(300);
        // Tapping a row opens a confirm dialog; the download starts only after it is confirmed.
        DialogFragment dialog = TheApp.shownDialog(fonts);
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
        String ok = fonts.getString(R.string.account_download_success);
        until(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
        File stored = new File(new File(fonts.getFilesDir(), "fonts"), "Kaiti.ttf");
        // The saved copy in the app's files/fonts folder must match the served bytes exactly.
        assertArrayEquals(Files.readAllBytes(font.toPath()), Files.readAllBytes(stored.toPath()));

        // back on the home screen: a text area's font menu offers it
        fonts.finish();
        // Both pages are finished so that the home screen's tab button is the one tapped.
        hub.finish();
        home.findViewById(R.id.btnTabHome).performClick();
        // Waits out the one-second tap limit after the earlier taps, so the next taps count.
        idle(1100);
        TheApp.addArea(home, R.id.btn_widget_text);
        TheApp.openTab(home, 1).getView().findViewById(R.id.font_name_layout).performClick();
        idle(300);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The popup's list has its ID from the view library's R, not the app's.
        RecyclerView offered = menu.getContentView().findViewById(cn.fenvinor.view.R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < offered.getAdapter().getItemCount(); i++) {
            names.add(text(row(offered, i), R.id.tv_name));
        }
        assertTrue(names.toString(), names.contains("Kaiti"));
    }

    @Test
    public void retryTellsWhetherEveryServerFontIsOnThePhone() throws Exception {
        Activity hub = downloads(app.openHome());
        // With no font on the phone yet, retry reports that not every server font is present.
        hub.findViewById(R.id.bt_no_content_retry).performClick();
        String no = hub.getString(R.string.apk_download_no);
        until(() -> no.equals(ShadowToast.getTextOfLatestToast()));

        File fonts = new File(hub.getFilesDir(), "fonts");
        fonts.mkdirs();
        // Copying the served font under the same name into the app's fonts folder is enough for
        // retry to report every font present.
        Files.copy(font.toPath(), new File(fonts, font.getName()).toPath());
        hub.findViewById(R.id.bt_no_content_retry).performClick();
        String ok = hub.getString(R.string.apk_download_ok);
        until(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aScreenParameterFileIsKeptOnlyWithItsListedMd5AndShowsInTheScreenParameterPage() throws Exception {
        // Registers a player under this serial, which chooseDevice then selects so the later
        // screen-parameter page belongs to it.
        app.player("127.0.0.50", "LCDPARAM0000050");
        FragmentActivity home = app.openHome();
        TheApp.chooseDevice(home, "LCDPARAM0000050");
        View settings = TheApp.openSettings(home).getView();
        Activity hub = app.openEntry(settings, R.id.btnDownload, "DownloadManagementActivity");
        Activity params = app.openEntry(page(hub), R.id.ll_params, "LcdScreenParamsDownloadActivity");
        RecyclerView list = params.findViewById(R.id.recycler_view);
        // Two rows are expected: a type header for LCD-1080P and then the file row.
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("LCD-1080P", text(row(list, 0), R.id.tv_type));
        File folder = params.getExternalFilesDir("screen_params");

        // a file that changed since the list was sent does not match its MD5: not kept
        byte[] good = Files.readAllBytes(param.toPath());
        // The file changes after the list with its MD5 was served, so the downloaded bytes will
        // not match that MD5.
        Files.write(param.toPath(), "tampered".getBytes(StandardCharsets.UTF_8));
        row(list, 1).performClick();
        String fail = params.getString(R.string.account_download_fail);
        until(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        String[] left = folder.list();
        // The failed download leaves nothing in the folder; null from list() counts as empty.
        assertEquals(0, left == null ? 0 : left.length);

        // Restoring the original bytes makes the MD5 match, so the same row now downloads and is
        // kept.
        Files.write(param.toPath(), good);
        row(list, 1).performClick();
        String ok = params.getString(R.string.account_download_success);
        until(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(good, Files.readAllBytes(new File(folder, "panel_1080p.bin").toPath()));

        // the current player's screen-parameter page lists it in its local section
        params.finish();
        hub.finish();
        Activity screen = app.openEntry(settings, R.id.btnScreenParam, "LcdScreenParamActivity");
        RecyclerView local = screen.findViewById(R.id.recycler_view);
        // Two rows: the local section header and the single kept file.
        assertEquals(2, local.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.local), text(row(local, 0), R.id.tv_type));
        assertEquals("panel_1080p.bin", text(row(local, 1), R.id.tv_name));
    }

    @Test
    public void withoutANetworkTheEntryShowsItsMessageAndOpensNothing() {
        Activity hub = downloads(app.openHome());
        ConnectivityManager cm = (ConnectivityManager) hub.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the font entry shows the network error toast instead of opening
        // its page.
        shadowOf(cm).setActiveNetworkInfo(null);
        hub.findViewById(R.id.ll_font).performClick();

        assertEquals(hub.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(TheApp.nextActivity());
        // The hub itself stays open.
        assertFalse(hub.isFinishing());
    }
}
