package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvinor.applibs.entity.CardSearchResult;
import com.fenvinor.applibs.entity.model.fullcolor.FullColorCard;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Replies to the discovery probe, as a player sends them, parsed and answered. */
@RunWith(RobolectricTestRunner.class)
public class DeviceProtocolAdapterTest {
    /**
     * Exactly 15 characters, which matches the fixed 15-byte id field that id() and readId() use.
     */
    private static final String ID = "CARD00000000042";
    private final DeviceProtocolAdapter adapter = new DeviceProtocolAdapter();

    @Test
    public void cardInfoRequestIsParsedAndAcknowledgedWithItsSerial() throws Exception {
        // This identifier puts a serial (777) after the command, and the acknowledgement echoes
        // it. Command 5 is acknowledged as 6, and 832 as 833 further down.
        ByteBuffer b = header(0x01000003, 5).putInt(777);
        cardInfo(b, 1, 1920, 1080, "Lobby",
                "<Info><CPUType Value=\"2\"/><ScreenOnOff Value=\"1\"/><ScreenR Value=\"1\"/>"
                        + "<Storage available=\"5000000000\" total=\"16000000000\"/></Info>");
        CardSearchResult r = adapter.parsePacket(packet(b));

        assertEquals(ID, r.name);
        JSONObject card = r.json.getJSONObject("card");
        assertEquals(1, card.getInt("model"));
        assertEquals("Lobby", card.getString("name"));
        // cpuType, ScreenR and the two space values come from the XML attributes, not from fixed
        // fields.
        assertEquals(2, card.getInt("cpuType"));
        assertEquals(1, card.getInt("ScreenR"));
        assertEquals(5000000000L, card.getLong("availableSpace"));
        assertEquals(16000000000L, card.getLong("totalSpace"));
        JSONObject net = r.json.getJSONObject("net");
        // The address the card answered from, not the one written in the packet.
        assertEquals("127.0.0.1", net.getString("ip"));
        // The MAC is the six bytes as colon-separated hex pairs. The mask and both versions are
        // four bytes in dotted form, for example {1, 9, 0, 3} gives 1.9.0.3.
        assertEquals("02:00:00:00:00:01", net.getString("mac"));
        assertEquals("255.255.255.0", net.getString("netMask"));
        assertEquals("1.2.0.0", r.json.getJSONObject("version").getString("fpga"));
        assertEquals("1.9.0.3", r.json.getJSONObject("version").getString("main"));

        // 25 bytes is 4 (identifier) + 2 (command) + 15 (card id) + 4 (serial).
        ByteBuffer answer = answerOf(r, 25);
        // This skips the identifier.
        answer.getInt();
        assertEquals(6, answer.getShort());
        assertEquals(ID, readId(answer));
        assertEquals(777, answer.getInt());

        // The card takes the reply: a screen turned by 90 degrees swaps width and height.
        FullColorCard fc = new FullColorCard(r.name);
        fc.sync(r.json);
        assertEquals("Lobby", fc.getName());
        assertEquals(1080, fc.getWidth());
        assertEquals(1920, fc.getHeight());
        assertEquals("1.9.0.3", fc.getVersion());
        // Model byte 1 is named M10 and counts as an LCD card. ScreenR 1 is what swaps width and
        // height above.
        assertEquals("M10", fc.getModelName());
        assertTrue(fc.isLCDCard());
        assertEquals("127.0.0.1", fc.getIpAddress());
    }

    @Test
    public void cardInfoIsNotAnsweredAndOlderIdentifiersCarryNoXml() throws Exception {
        // This older identifier has no serial after the command, and the body ends after the name
        // with no XML.
        ByteBuffer b = header(0x01000002, 4);
        cardInfo(b, 99, 800, 600, "Old", null);
        CardSearchResult r = adapter.parsePacket(packet(b));

        // Command 4 is parsed but gets no acknowledgement.
        assertNull(r.packet);
        JSONObject card = r.json.getJSONObject("card");
        assertEquals("Old", card.getString("name"));
        // Without XML, none of the XML-derived keys are written.
        assertFalse(card.has("cpuType"));

        FullColorCard fc = new FullColorCard(r.name);
        fc.sync(r.json);
        // There is no rotation value, so the width stays as written.
        assertEquals(800, fc.getWidth());
        // An unknown model number leaves the card without a model, so it is not an LCD player.
        assertEquals("", fc.getModelName());
        assertFalse(fc.isLCDCard());
    }

    @Test
    public void settingsPushIsParsedAndAcknowledgedWith833() throws Exception {
        // The settings push is raw XML that runs to the end of the packet, with no length prefix.
        byte[] xml = ("<Status><PlayStatus value=\"1\"/><ProgramIndex index=\"0\"/>"
                + "<DeviceLocker enable=\"1\"/><WifiApPasswd simple=\"1\"/></Status>")
                .getBytes(StandardCharsets.UTF_8);
        CardSearchResult r = adapter.parsePacket(packet(
                header(0x01000003, 832).put(id(ID)).putInt(31).put(xml)));

        JSONObject card = r.json.getJSONObject("card");
        // The DeviceLocker enable attribute is kept as the string "1".
        assertEquals("1", card.getString("enableDeviceLock"));
        ByteBuffer answer = answerOf(r, 25);
        answer.getInt();
        assertEquals(833, answer.getShort());
        assertEquals(ID, readId(answer));
        assertEquals(31, answer.getInt());

        FullColorCard fc = new FullColorCard(ID);
        fc.sync(r.json);
        assertTrue(fc.isEnableDeviceLock());
        // The test expects WifiApPasswd simple="1" to make the card report its Wi-Fi password as
        // not safe.
        assertFalse(fc.isWifiPwdSafe());
    }

    @Test
    public void shortTruncatedAndUnknownPacketsGiveNoCard() throws Exception {
        // Five bytes cannot even hold the 6-byte header.
        assertNull(adapter.parsePacket(packet(ByteBuffer.allocate(5))));
        // Card info cut off inside the fields.
        assertNull(adapter.parsePacket(packet(header(0x01000003, 4).put(id(ID)).put((byte) 1))));

        // An unknown command (7) still yields a result object, but with no name and no answer, and
        // marked invalid. A truncated packet yields null instead.
        CardSearchResult unknown = adapter.parsePacket(packet(header(0x01000003, 7).put(id(ID))));
        assertNull(unknown.name);
        assertNull(unknown.packet);
        assertFalse(unknown.valid);
    }

    /** Card id, model, ip, mac, mask, gateway, dns, 4 spare, fpga, 16 spare, main, size, 1 spare, name, XML. */
    private static void cardInfo(ByteBuffer b, int model, int width, int height, String name, String xml) {
        b.put(id(ID)).put((byte) model);
        b.put(new byte[]{10, 0, 0, 9});
        b.put(new byte[]{2, 0, 0, 0, 0, 1});
        b.put(new byte[]{(byte) 255, (byte) 255, (byte) 255, 0});
        // These are the gateway, the DNS and four spare bytes, all left zero.
        b.put(new byte[4]).put(new byte[4]).put(new byte[4]);
        b.put(new byte[]{1, 2, 0, 0});
        b.put(new byte[16]);
        b.put(new byte[]{1, 9, 0, 3});
        // Width and height are little-endian shorts.
        b.putShort((short) width).putShort((short) height);
        b.put((byte) 0);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        // One length byte comes before the name, so a name can take at most 255 bytes.
        b.put((byte) n.length).put(n);
        if (xml != null) {
            byte[] x = xml.getBytes(StandardCharsets.UTF_8);
            // Only the XML length is big-endian. The order is switched back at once, so that any
            // later writes stay little-endian.
            b.order(ByteOrder.BIG_ENDIAN).putShort((short) x.length).order(ByteOrder.LITTLE_ENDIAN);
            b.put(x);
        }
    }

    private static ByteBuffer header(int identifier, int command) {
        // 1024 bytes is room for any packet built here; packet() keeps only what was written.
        return ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(identifier).putShort((short) command);
    }

    private static byte[] id(String id) {
        // copyOf pads shorter ids with zero bytes and cuts longer ones to 15.
        return Arrays.copyOf(id.getBytes(StandardCharsets.US_ASCII), 15);
    }

    private static DatagramPacket packet(ByteBuffer b) throws Exception {
        byte[] data = Arrays.copyOf(b.array(), b.position());
        // The source address and port set here are what the acknowledgement must be addressed back
        // to.
        return new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 40000);
    }

    private static ByteBuffer answerOf(CardSearchResult r, int length) {
        assertEquals(length, r.packet.getLength());
        assertEquals("127.0.0.1", r.packet.getAddress().getHostAddress());
        assertEquals(40000, r.packet.getPort());
        return le(r.packet.getData(), r.packet.getLength());
    }

    private static ByteBuffer le(byte[] data, int length) {
        return ByteBuffer.wrap(data, 0, length).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static String readId(ByteBuffer b) {
        byte[] bytes = new byte[15];
        b.get(bytes);
        // trim drops the trailing zero padding, because String.trim removes every character up to
        // U+0020.
        return new String(bytes, StandardCharsets.US_ASCII).trim();
    }
}
