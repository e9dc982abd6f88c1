/*
 * Drives the home screen's area editor under Robolectric with native graphics on a large mdpi
 * screen. Each test first calls openWith, which sets home and host, and adds the areas it needs.
 * It then opens an editor tab, types, toggles or picks through the AreaEditorHost helper, and
 * reads back the area the app stored to check its child node. pickTarget maps an area index to its
 * row in the button tab's target menu through the edited button area's tab-name map. The QR test
 * renders the stored area and decodes the bitmap with ZXing to prove the drawing carries the typed
 * text.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ButtonNode;
import cn.fenvinor.lcd.display.model.HdmiInNode;
import cn.fenvinor.lcd.display.model.HtmlNode;
import cn.fenvinor.lcd.display.model.LiveStreamNode;
import cn.fenvinor.lcd.display.model.QrCodeNode;
import cn.fenvinor.view.CustomSwitch;
import testsupport.TheApp;

/**
 * The web, live stream, QR code, button and HDMI-in area tabs of the home screen's
 * editor, the areas the app stored and what the editor's preview draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1200dp-mdpi")
public class AreaSettingsWebQrHdmiTest {

    /**
     * Starts the app afresh for each test; openWith's openHome call depends on it.
     */
    @Rule
    public final TheApp app = new TheApp();

    private FragmentActivity home;
    /**
     * Built in openWith right after openHome, so every test must call openWith before using it.
     */
    private AreaEditorHost host;

    /** The home screen with these kinds of area added through the add page, in order. */
    private void openWith(int... kinds) {
        home = app.openHome();
        host = new AreaEditorHost(home);
        // Areas are added in argument order, so storedArea(0) is the first kind; the tests open
        // tab 1 for a lone area and tab 3 for the third of three.
        for (int kind : kinds) {
            TheApp.addArea(home, kind);
        }
    }

    @Test
    public void webAreaUrlWithoutSchemeIsStoredWithHttps() {
        openWith(R.id.btn_widget_html);
        View v = TheApp.openTab(home, 1).getView();

        host.type(v.findViewById(R.id.tv_url_address), "127.0.0.1:8080/board", R.id.btn_submit);

        assertEquals("https://127.0.0.1:8080/board", ((HtmlNode) host.storedArea(0).getChild(0)).getUrl());
    }

    @Test
    public void webAreaRefusesABrokenSchemeAndKeepsIntervalAndDurationAtTheirFloors() {
        openWith(R.id.btn_widget_html);
        View v = TheApp.openTab(home, 1).getView();

        // A valid http URL is stored first, so the refused one that follows can be checked against
        // a known previous value.
        host.type(v.findViewById(R.id.tv_url_address), "http://127.0.0.1/plain", R.id.btn_submit);
        // The scheme is neither http nor https, so the editor keeps the earlier URL and shows the
        // enter-URL toast.
        host.type(v.findViewById(R.id.tv_url_address), "httpss127.0.0.1", R.id.btn_submit);
        assertEquals("http://127.0.0.1/plain", ((HtmlNode) host.storedArea(0).getChild(0)).getUrl());
        assertEquals(home.getString(R.string.enter_url_tips), ShadowToast.getTextOfLatestToast());

        // The switch is toggled only when auto refresh is off, so the checks below start from "on"
        // whatever the default is.
        if (!((HtmlNode) host.storedArea(0).getChild(0)).isAutoRefresh()) {
            host.toggle((CustomSwitch) v.findViewById(R.id.sc_auto_refresh));
        }
        // With auto refresh on and nothing typed, the interval reads 15.
        assertEquals(15, ((HtmlNode) host.storedArea(0).getChild(0)).getRefreshInterval());
        // Typing 1 stores 3, so values below 3 are raised to that floor rather than refused.
        host.type(v.findViewById(R.id.tv_time_content), "1", R.id.fl_sure);
        assertEquals(3, ((HtmlNode) host.storedArea(0).getChild(0)).getRefreshInterval());
        // A duration of 0 is stored as 1, the duration's floor.
        host.type(v.findViewById(R.id.tv_stop_time), "0", R.id.fl_sure);
        assertEquals(1, ((HtmlNode) host.storedArea(0).getChild(0)).getDuration());
    }

    @Test
    public void qrAreaTextIsDrawnAsAQrCodeThatDecodesBackToIt() throws Exception {
        openWith(R.id.btn_widget_qrCode);
        View v = TheApp.openTab(home, 1).getView();

        // The content has a query string, so the round trip also covers characters like ? and =.
        host.type(v.findViewById(R.id.txt_content), "http://127.0.0.1/menu?table=7", R.id.btn_submit);

        assertEquals("http://127.0.0.1/menu?table=7", ((QrCodeNode) host.storedArea(0).getChild(0)).getContent());
        Bitmap drawn = host.drawArea(0);
        // getPixels fills the array row by row with a stride equal to the width, the ARGB int
        // layout that RGBLuminanceSource expects.
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        // HybridBinarizer turns the luminance into black and white for QRCodeReader; if no code is
        // found, decode throws and the test fails.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(drawn.getWidth(), drawn.getHeight(), pixels)));
        assertEquals("http://127.0.0.1/menu?table=7", new QRCodeReader().decode(image).getText());
    }

    /** The button tab's target menu, then the row of the area at that index (rows are the editor's tab names). */
    private void pickTarget(View page, int areaIndex) {
        // The map belongs to the area at index 2, so callers must have added the button area
        // third; it maps each tab name to an area's UUID.
        Map<String, String> tabs = host.editedArea(2).getTabNameList();
        List<String> names = new ArrayList<>(tabs.keySet());
        // Rows follow the key set's iteration order; if no UUID matches, row stays -1, and with
        // duplicates the last match wins.
        int row = -1;
        for (int i = 0; i < names.size(); i++) {
            if (tabs.get(names.get(i)).equals(host.editedArea(areaIndex).getUuid())) {
                row = i;
            }
        }
        // Opens the target menu first; pickFromMenu then chooses the computed row from it.
        page.findViewById(R.id.layout_target).performClick();
        host.pickFromMenu(row);
    }

    @Test
    public void buttonSetToNextOnAnImageAreaStoresThatTarget() {
        // Image, web and button areas are added so the button (index 2) has two targets of
        // different kinds to choose from.
        openWith(R.id.btn_widget_image, R.id.btn_widget_html, R.id.btn_widget_button);
        View v = TheApp.openTab(home, 3).getView();

        pickTarget(v, 0);
        // With the image area as target, operation row 1 is stored as position "next" and
        // operationPosition 1.
        v.findViewById(R.id.layout_operation).performClick();
        host.pickFromMenu(1);

        AreaNode button = host.storedArea(2);
        ButtonNode node = (ButtonNode) button.getChild(0);
        assertEquals(host.storedArea(0).getUuid(), button.getAreaUuid());
        assertEquals("next", button.getPosition());
        assertEquals(1, node.getOperationPosition());
        // The target string is the failure message, so a mismatch shows the whole stored value.
        assertTrue(node.getTarget(), node.getTarget().endsWith("1"));
    }

    @Test
    public void buttonLinkedToAWebAreaGetsHttpsAndRefusesABrokenScheme() {
        openWith(R.id.btn_widget_image, R.id.btn_widget_html, R.id.btn_widget_button);
        View v = TheApp.openTab(home, 3).getView();

        // Choosing the web area (index 1) as target makes the URL row visible, which the next
        // assertion checks.
        pickTarget(v, 1);
        assertEquals(host.storedArea(1).getUuid(), host.storedArea(2).getAreaUuid());
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_url).getVisibility());
        host.type(v.findViewById(R.id.tv_url), "127.0.0.1:8080/menu", R.id.btn_submit);
        assertEquals("https://127.0.0.1:8080/menu", host.storedArea(2).getUrl());

        // A broken scheme leaves the earlier URL in place and shows the local-URL refusal toast.
        host.type(v.findViewById(R.id.tv_url), "httpx127.0.0.1", R.id.btn_submit);
        assertEquals("https://127.0.0.1:8080/menu", host.storedArea(2).getUrl());
        assertEquals(home.getString(R.string.msg_not_allow_local_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveStreamAreaStoresItsUrlAndRefusesAnEmptyOne() {
        // The preview plays the stream: the system's media player takes any source as an empty one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The liveStream kind is added, so storedArea(0)'s child is a LiveStreamNode.
        openWith(R.id.btn_widget_liveStream);
        View v = TheApp.openTab(home, 1).getView();

        host.type(v.findViewById(R.id.url_text), "http://127.0.0.1:8554/live.m3u8", R.id.btn_submit);
        assertEquals("http://127.0.0.1:8554/live.m3u8", ((LiveStreamNode) host.storedArea(0).getChild(0)).getUrl());

        // Submitting an empty URL keeps the stored one and shows the empty-URL toast.
        host.type(v.findViewById(R.id.url_text), "", R.id.btn_submit);
        assertEquals("http://127.0.0.1:8554/live.m3u8", ((LiveStreamNode) host.storedArea(0).getChild(0)).getUrl());
        assertEquals(home.getString(R.string.url_can_not_be_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hdmiInAreaStoresHideWhenNoSignalAndRotation() {
        // This add-page button creates the area whose child is read as an HdmiInNode below.
        openWith(R.id.btn_area_frame_12);
        View v = TheApp.openTab(home, 1).getView();

        // Turns the hide-when-no-signal switch on; the assertion expects true afterwards.
        host.toggle((CustomSwitch) v.findViewById(R.id.sc_whether_display));
        v.findViewById(R.id.ll_dir_setting_layout).performClick();
        // Menu row 2 of the direction setting is stored as rotation 2, so the row index and the
        // stored value coincide.
        host.pickFromMenu(2);

        HdmiInNode node = (HdmiInNode) host.storedArea(0).getChild(0);
        assertTrue(node.isHideNoSignal());
        assertEquals(2, node.getRotation());
    }
}
