package cn.fenvinor.hdlcdapp.ui.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

import app.display.text.WidgetNodeFactory;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ButtonNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.LiveStreamNode;
import cn.fenvinor.lcd.display.model.ScreenNode;
import cn.fenvinor.lcd.display.model.HdmiInNode;
import cn.fenvinor.lcd.display.model.HtmlNode;
import cn.fenvinor.lcd.display.model.QrCodeNode;
import cn.fenvinor.view.CustomSwitch;

/** Issue 14: the web, QR code and HDMI-in area pages, opened as the editor opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AreaSettingsWebQrHdmiTest {

    private static AreaNode area(int type, cn.fenvinor.lcd.display.model.WidgetNode child) {
        AreaNode area = new AreaNode();
        area.setType(type);
        area.addChild(child);
        return area;
    }

    @Test
    public void webAreaUrlWithoutSchemeIsStoredWithHttps() {
        AreaEditorHost host = new AreaEditorHost();
        AreaNode area = area(6, WidgetNodeFactory.create(host.activity).createHtmlNode());
        HtmlNode node = (HtmlNode) area.getChild(0);
        LcdHtmlSettingFragment page = host.open(LcdHtmlSettingFragment.newInstance(node));

        page.getView().findViewById(R.id.tv_url_address).performClick();
        host.type("127.0.0.1:8080/board", R.id.btn_submit);

        assertEquals("https://127.0.0.1:8080/board", node.getUrl());
        assertSame(node, host.changed.get(host.changed.size() - 1));
    }

    @Test
    @Config(qualifiers = "w1920dp-h1200dp-mdpi")
    public void qrAreaTextIsDrawnAsAQrCodeThatDecodesBackToIt() throws Exception {
        AreaEditorHost host = new AreaEditorHost();
        AreaNode area = area(9, WidgetNodeFactory.create(host.activity).createQrCodeNode());
        QrCodeNode node = (QrCodeNode) area.getChild(0);
        host.preview(area);
        LcdQrCodeSettingFragment page = host.open(LcdQrCodeSettingFragment.newInstance(node));

        page.getView().findViewById(R.id.txt_content).performClick();
        host.type("http://127.0.0.1/menu?table=7", R.id.btn_submit);

        assertEquals("http://127.0.0.1/menu?table=7", node.getContent());
        assertSame(node, host.changed.get(host.changed.size() - 1));
        Bitmap drawn = host.drawArea(area);
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(drawn.getWidth(), drawn.getHeight(), pixels)));
        assertEquals("http://127.0.0.1/menu?table=7", new QRCodeReader().decode(image).getText());
    }

    /** A button area on a screen that also holds an image area and a web area, tabs named as the editor names them. */
    private static Object[] buttonOnScreen(AreaEditorHost host) {
        WidgetNodeFactory factory = WidgetNodeFactory.create(host.activity);
        ScreenNode screen = new ScreenNode();
        AreaNode image = area(1, new ImageNode());
        AreaNode web = area(6, factory.createHtmlNode());
        AreaNode button = area(11, factory.createButtonNode());
        screen.addChild(image);
        screen.addChild(web);
        screen.addChild(button);
        HashMap<String, String> tabs = new HashMap<>();
        tabs.put("Image1", image.getUuid());
        tabs.put("Web page2", web.getUuid());
        button.setTabNameList(tabs);
        LcdButtonSettingFragment page = host.open(
                LcdButtonSettingFragment.newInstance(screen, button, (ButtonNode) button.getChild(0)));
        return new Object[]{page, button, image, web};
    }

    private static void pickTarget(AreaEditorHost host, LcdButtonSettingFragment page, AreaNode button, String name) {
        page.getView().findViewById(R.id.layout_target).performClick();
        List<String> names = new ArrayList<>(button.getTabNameList().keySet());
        host.pickFromMenu(names.indexOf(name));
    }

    @Test
    public void buttonSetToNextOnAnImageAreaStoresThatTarget() {
        AreaEditorHost host = new AreaEditorHost();
        Object[] made = buttonOnScreen(host);
        LcdButtonSettingFragment page = (LcdButtonSettingFragment) made[0];
        AreaNode button = (AreaNode) made[1];
        AreaNode image = (AreaNode) made[2];
        ButtonNode node = (ButtonNode) button.getChild(0);

        pickTarget(host, page, button, "Image1");
        page.getView().findViewById(R.id.layout_operation).performClick();
        host.pickFromMenu(1);

        assertEquals("Image1", node.getTarget());
        assertEquals(image.getUuid(), button.getAreaUuid());
        assertEquals("next", button.getPosition());
        assertEquals(1, node.getOperationPosition());
        assertSame(node, host.changed.get(host.changed.size() - 1));
    }

    @Test
    public void buttonLinkedToAWebAreaGetsHttpsAndRefusesABrokenScheme() {
        AreaEditorHost host = new AreaEditorHost();
        Object[] made = buttonOnScreen(host);
        LcdButtonSettingFragment page = (LcdButtonSettingFragment) made[0];
        AreaNode button = (AreaNode) made[1];
        AreaNode web = (AreaNode) made[3];

        pickTarget(host, page, button, "Web page2");
        assertEquals(web.getUuid(), button.getAreaUuid());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.layout_url).getVisibility());
        page.getView().findViewById(R.id.tv_url).performClick();
        host.type("127.0.0.1:8080/menu", R.id.btn_submit);
        assertEquals("https://127.0.0.1:8080/menu", button.getUrl());

        page.getView().findViewById(R.id.tv_url).performClick();
        host.type("httpx127.0.0.1", R.id.btn_submit);
        assertEquals("https://127.0.0.1:8080/menu", button.getUrl());
        assertEquals(host.activity.getString(R.string.msg_not_allow_local_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webAreaRefusesABrokenSchemeAndKeepsIntervalAndDurationAtTheirFloors() {
        AreaEditorHost host = new AreaEditorHost();
        HtmlNode node = WidgetNodeFactory.create(host.activity).createHtmlNode();
        node.setUrl("https://127.0.0.1/");
        LcdHtmlSettingFragment page = host.open(LcdHtmlSettingFragment.newInstance(node));

        page.getView().findViewById(R.id.tv_url_address).performClick();
        host.type("httpss127.0.0.1", R.id.btn_submit);
        assertEquals("https://127.0.0.1/", node.getUrl());
        assertEquals(host.activity.getString(R.string.enter_url_tips), ShadowToast.getTextOfLatestToast());

        page.getView().findViewById(R.id.tv_url_address).performClick();
        host.type("http://127.0.0.1/plain", R.id.btn_submit);
        assertEquals("http://127.0.0.1/plain", node.getUrl());

        if (!node.isAutoRefresh()) {
            host.toggle((CustomSwitch) page.getView().findViewById(R.id.sc_auto_refresh));
        }
        assertEquals(15, node.getRefreshInterval());
        page.getView().findViewById(R.id.tv_time_content).performClick();
        host.type("1", R.id.fl_sure);
        assertEquals(3, node.getRefreshInterval());
        page.getView().findViewById(R.id.tv_stop_time).performClick();
        host.type("0", R.id.fl_sure);
        assertEquals(1, node.getDuration());
    }

    @Test
    public void liveStreamAreaStoresItsUrlAndRefusesAnEmptyOne() {
        AreaEditorHost host = new AreaEditorHost();
        AreaNode area = area(10, WidgetNodeFactory.create(host.activity).createLiveStreamNode());
        LiveStreamNode node = (LiveStreamNode) area.getChild(0);
        LcdLiveStreamSettingFragment page = host.open(LcdLiveStreamSettingFragment.newInstance(node));

        page.getView().findViewById(R.id.url_text).performClick();
        host.type("http://127.0.0.1:8554/live.m3u8", R.id.btn_submit);
        assertEquals("http://127.0.0.1:8554/live.m3u8", node.getUrl());
        assertSame(node, host.changed.get(host.changed.size() - 1));

        page.getView().findViewById(R.id.url_text).performClick();
        host.type("", R.id.btn_submit);
        assertEquals("http://127.0.0.1:8554/live.m3u8", node.getUrl());
        assertEquals(host.activity.getString(R.string.url_can_not_be_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hdmiInAreaStoresHideWhenNoSignalAndRotation() {
        AreaEditorHost host = new AreaEditorHost();
        AreaNode area = area(12, WidgetNodeFactory.create(host.activity).createHdmiInNode());
        HdmiInNode node = (HdmiInNode) area.getChild(0);
        LcdHdmiInSettingFragment page = host.open(LcdHdmiInSettingFragment.newInstance(node));

        host.toggle((CustomSwitch) page.getView().findViewById(R.id.sc_whether_display));
        page.getView().findViewById(R.id.ll_dir_setting_layout).performClick();
        host.pickFromMenu(2);

        assertTrue(node.isHideNoSignal());
        assertEquals(2, node.getRotation());
    }
}
