package cn.fenvinor.hdlcdapp.ui.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.display.text.WidgetNodeFactory;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.lcd.display.model.AreaNode;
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
