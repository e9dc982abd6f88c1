package app.device;

import android.util.Log;

import util.XmlUtils;
import util.XmlParser;

import com.fenvinor.applibs.entity.CardSearchResult;
import com.fenvinor.applibs.entity.enumeration.CardType;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import search.ProtocolAdapter;
import protocol.ProtocolReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeviceProtocolAdapter implements ProtocolAdapter {
    /**
     * Sent as-is as the discovery payload; the single packet built in the constructor shares this
     * array.
     */
    private static final byte[] discoverPayload = {
            (byte) 0x02, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x01, (byte) 0x00,
    };
    private DatagramPacket broadcastPacket;

    /**
     * Builds the broadcast packet once, so getBroadcastPacket returns the same DatagramPacket
     * instance on every call.
     */
    public DeviceProtocolAdapter() {
        try {
            broadcastPacket = new DatagramPacket(
                    discoverPayload, discoverPayload.length,
                    InetAddress.getByName("255.255.255.255"),
                    9527);
        } catch (UnknownHostException e) {
        }
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public DatagramPacket getBroadcastPacket() {
        return broadcastPacket;
    }

    @Override
    public CardSearchResult parsePacket(DatagramPacket packet) {
        // Wraps the packet's backing array directly, so reads start at index 0 of that array.
        ByteBuffer buffer = ByteBuffer.wrap(packet.getData());
        //注意这里获取，必须填数据包真实长度，不能获取缓存区长度。
        buffer.limit(packet.getLength());
        // The header and the fixed fields are little-endian; only the XML length in parseCardInfo
        // switches to big-endian.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Six bytes is the header size, a 4-byte identifier plus a 2-byte command; anything
        // shorter cannot be classified and yields null.
        if (buffer.remaining() < 6) {
            return null;
        }
        // Used only by parseCardInfo, which reads the XML block only when this is at least
        // 0x01000003, the same value writeHeader stamps on replies.
        int identifier = buffer.getInt();
        short commandID = buffer.getShort();
        CardSearchResult result = new CardSearchResult();
        result.address = packet.getAddress();
        result.port = packet.getPort();
        // Every packet decoded here is reported as a full-color card, whatever its command.
        result.cardType = CardType.FULL_COLOR;
        try {
            if (commandID == 2) {
                parseDiscoverReply(buffer,result);
            } else if (commandID == 5) {
                parseCardInfoRequest(buffer, result, identifier);
            } else if (commandID == 4) {
                parseCardInfo(buffer, result, identifier);
            } else if (commandID == 832) {
                parseSettingsInfo(buffer, result, identifier);
            } else {
                // An unknown command still returns a result carrying only the sender address, port
                // and card type; valid keeps its default and no reply packet is set.
                return result;
            }
        } catch (JSONException e) {
            Log.e("FC.TickAdapter", e.toString());
            return null;
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            Log.e("FC.TickAdapter", e.toString());
            return null;
        }
        return result;
    }

    /**
     * Handles command 2: it marks the card valid, reads the card id into name, and prepares a
     * 21-byte command-3 reply that holds only the header and the name.
     */
    private void parseDiscoverReply(ByteBuffer buffer,CardSearchResult result) {
        result.valid = true;
        result.name = ProtocolReader.readCardId(buffer);
        // 21 bytes is exactly what writeHeader fills, since it ends by moving to offset 21.
        ByteBuffer buf = ByteBuffer.allocate(21);
        writeHeader(buf, (short) 3, result.name);
        result.packet = new DatagramPacket(buf.array(), buf.capacity(),
                result.address, result.port);
    }

    /**
     * Handles command 5: a 4-byte serial number comes before the same body that parseCardInfo
     * reads, and the reply is a 25-byte command-6 packet that echoes the serial at offsets 21 to
     * 24.
     */
    private void parseCardInfoRequest(ByteBuffer buffer, CardSearchResult result,
                                      int identifier) throws JSONException {
        // The serial must be read before parseCardInfo runs, because that method may switch the
        // buffer to big-endian for its XML part.
        int serialNumber = buffer.getInt();
        parseCardInfo(buffer, result, identifier);

        // reply
        ByteBuffer buf = ByteBuffer.allocate(25);
        writeHeader(buf, (short) 6, result.name);
        // writeHeader left this buffer little-endian, so the serial is written back in the same
        // byte order it was read in and its bytes come out identical.
        buf.putInt(serialNumber);
        result.packet = new DatagramPacket(buf.array(), buf.array().length,
                result.address, result.port);
    }

    /**
     * Decodes the card description in a fixed order: card id, model byte, five network fields, two
     * version fields around skipped bytes, width and height, one skipped byte, the name, and, for
     * newer identifiers, a length-prefixed XML block. Network and version data go into result.json
     * under net and version, and the card's own values go under card.
     */
    private void parseCardInfo(ByteBuffer buffer, CardSearchResult result,
                               int identifier) throws JSONException {

        JSONObject card = new JSONObject();
        result.name = ProtocolReader.readCardId(buffer);

        // 硬件型号
        byte model = buffer.get();
        card.put("model", model);

        // 网络信息
        try {
            JSONObject net = new JSONObject();
            // The read is still needed to move the buffer past this field.
            ProtocolReader.readIpAddress(buffer); // ip，这里用了设备地址
            net.put("ip",result.address.getHostAddress());
            net.put("mac", ProtocolReader.readMac(buffer));
            net.put("netMask", ProtocolReader.readIpAddress(buffer));
            net.put("gateway", ProtocolReader.readIpAddress(buffer));
            net.put("dns", ProtocolReader.readIpAddress(buffer));
            // If any address read throws UnknownHostException, net is left out of result.json and
            // parsing goes on with the version fields.
            result.json.put("net",net);
        } catch (UnknownHostException e) {
            Log.w("FC.TickAdapter", e.getMessage());
        }

        // 系统版本信息
        JSONObject version = new JSONObject();
        // 跳过 4 字节
        buffer.position(buffer.position() + 4);
        version.put("fpga",ProtocolReader.readVersion(buffer));
        buffer.position(buffer.position() + 16);
        version.put("main",ProtocolReader.readVersion(buffer));
        result.json.put("version",version);

        // 卡片尺寸
        JSONObject size = new JSONObject();
        short width = buffer.getShort();
        short height = buffer.getShort();
        size.put("width", width);
        size.put("height", height);
        card.put("size", size);

        // 跳过 1 字节
        buffer.get();

        // 卡片名称
        String name = ProtocolReader.readName(buffer);
        card.put("name", name);

        // xml协议扩展部分
        if (identifier >= 0x01000003) {
            buffer.order(ByteOrder.BIG_ENDIAN);
            short xmlLen = buffer.getShort();
            // A declared length of 0x8000 or more reads back as a negative short and is rejected,
            // as is any length beyond what remains; either way the card is stored without the XML
            // fields.
            if (xmlLen < 0 || xmlLen > buffer.remaining()) {
                //包长不够
            } else {
                try {
                    //其余的为xml
                    byte[] xmlByte = new byte[xmlLen];
                    buffer.get(xmlByte);
                    // Decoded with the platform default charset.
                    String xmlStr = new String(xmlByte);
                    //解析xml
                    Document doc = XmlParser.parse(xmlStr);
                    if (doc != null) {
                        Element root = doc.getDocumentElement();
                        //获取cpuType值
                        int cpuType = XmlUtils.getChildIntAttribute(root, "CPUType", "Value");
                        //获取isScreenOpen值
                        int isScreenOpen = XmlUtils.getChildIntAttribute(root, "ScreenOnOff", "Value");
                        //获取ScreenR值
                        int screenR = XmlUtils.getChildIntAttribute(root, "ScreenR", "Value");

                        //cpuType值保存
                        card.put("cpuType", cpuType);
                        //isScreenOpen值保存
                        card.put("isScreenOpen", isScreenOpen);
                        //ScreenR值保存
                        card.put("ScreenR", screenR);

                        // 存储空间参数获取：
                        Element storage = XmlUtils.getChildElement(root, "Storage");
                        if (storage != null) {
                            long available = XmlUtils.getLongAttribute(storage, "available");
                            long total = XmlUtils.getLongAttribute(storage, "total");
                            //存储空间值保存
                            card.put("availableSpace", available);
                            card.put("totalSpace", total);
                        }
                    }
                } catch (Exception exc) {
                    // A failure anywhere in the XML part is only printed; values already put into
                    // card stay there and card is still stored below.
                    exc.printStackTrace();
                }
            }
        }

        result.json.put("card",card);
    }

    /**
     * Handles command 832: after the card id and a 4-byte serial, every remaining byte is treated
     * as XML with no length prefix. Only the DeviceLocker enable and WifiApPasswd simple
     * attributes end up in card, as strings. The command-833 reply echoing the serial is built
     * even when the XML cannot be parsed.
     */
    private void parseSettingsInfo(ByteBuffer buffer, CardSearchResult result, int identifier) throws JSONException {
        JSONObject card = new JSONObject();
        result.name = ProtocolReader.readCardId(buffer);
        int serialNumber = buffer.getInt();
        try {
            //其余的为xml
            byte[] xmlByte = new byte[buffer.remaining()];
            buffer.get(xmlByte);
            String xmlStr = new String(xmlByte);
            Document doc = XmlParser.parse(xmlStr);
            if (doc != null) {
                Element root = doc.getDocumentElement();
                //节目状态和当前节目索引
                int playStatus = XmlUtils.getChildIntAttribute(root, "PlayStatus", "value");
                int progIndex = XmlUtils.getChildIntAttribute(root, "ProgramIndex", "index");
                //是否启用设备锁屏密码
                Element dLockerElement = XmlUtils.getChildElement(root, "DeviceLocker");
                if (dLockerElement != null) {
                    String isOpenDLocker = dLockerElement.getAttribute("enable");
                    if (isOpenDLocker != null) {
                        card.put("enableDeviceLock", isOpenDLocker);
                    }
                }
                //获取wifi密码是否简单认证
                Element wifiApPwdElement = XmlUtils.getChildElement(root, "WifiApPasswd");
                if (wifiApPwdElement != null) {
                    String wifiApPwdSimple = wifiApPwdElement.getAttribute("simple");
                    if (wifiApPwdSimple != null) {
                        card.put("wifiPswSimple", wifiApPwdSimple);
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        // card is stored even when empty, for example when the XML is missing or fails to parse.
        result.json.put("card", card);

        // reply 构建回复数据
        ByteBuffer buf = ByteBuffer.allocate(25);
        writeHeader(buf, (short) 833, result.name);
        buf.putInt(serialNumber);
        result.packet = new DatagramPacket(buf.array(), buf.array().length,
                result.address, result.port);
    }

    /**
     * Writes the 21-byte reply header: the little-endian identifier 0x01000003, the command, then
     * the name bytes in the platform default charset. The name field ends at offset 21 whatever
     * its length, so a name has to fit in the 15 bytes that start at offset 6; unused bytes stay
     * zero because the buffers passed in are freshly allocated.
     */
    private void writeHeader(ByteBuffer buffer, short command, String name) {
        // This sets the order on the caller's buffer as well, so anything the caller writes
        // afterwards is also little-endian.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(0x01000003);
        buffer.putShort(command);
        buffer.put(name.getBytes());
        buffer.position(21);
    }
}
