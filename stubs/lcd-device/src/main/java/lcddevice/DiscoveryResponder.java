/*
 * Stand-in for an LCD player, discovery side: answers the app's UDP discovery on port 9527 from
 * its own identity. Not part of the app. The player's TCP side (port 10001) is LcdDevice beside it.
 *
 * Run (JDK 11+, no build):
 *   java stubs/lcd-device/src/main/java/lcddevice/DiscoveryResponder.java [key=value ...]
 * or in-process: new DiscoveryResponder(map of the same keys).start() ... stop().
 * Keys (defaults in brackets): bind [all addresses], port [9527], id [STUB000000001], name [Stub
 * player], model [1], width [1920], height [1080], rotation [0], fpga [1.0.0.0], main [1.9.0.0],
 * lock [0], wifiSimple [0], available [8000000000], total [16000000000].
 * Point the app at it with the discovery setting (TickService: prefs "discovery", key
 * "probe_address") set to this machine, e.g. 127.0.0.1, and bind=127.0.0.1 here.
 *
 * Exchange (all little-endian except the XML length): the app's probe (command 1) gets command 2
 * with the card id; the app's answer to that (command 3) gets command 5, the card info with a
 * serial number, and command 832, the lock/status XML; the app acknowledges those with 6 and 833.
 * Prints one line per packet received.
 */
package lcddevice;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DiscoveryResponder {
    static final int IDENTIFIER = 0x01000003;

    private final Map<String, String> cfg;
    private DatagramSocket socket;
    private int serial;

    public DiscoveryResponder(Map<String, String> cfg) {
        this.cfg = cfg;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> cfg = new HashMap<>();
        for (String a : args) {
            int eq = a.indexOf('=');
            if (eq > 0) {
                cfg.put(a.substring(0, eq), a.substring(eq + 1));
            }
        }
        DiscoveryResponder r = new DiscoveryResponder(cfg);
        r.open();
        r.run();
    }

    /** Opens the socket and answers on a background thread until stop(). */
    public void start() throws Exception {
        open();
        Thread t = new Thread(() -> {
            try {
                run();
            } catch (Exception ignored) {
                // socket closed by stop()
            }
        }, "discovery-responder");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        socket.close();
    }

    String get(String key, String def) {
        return cfg.getOrDefault(key, def);
    }

    int getInt(String key, int def) {
        return Integer.parseInt(get(key, String.valueOf(def)));
    }

    void open() throws Exception {
        int port = getInt("port", 9527);
        String bind = get("bind", null);
        socket = bind == null ? new DatagramSocket(port)
                : new DatagramSocket(new InetSocketAddress(InetAddress.getByName(bind), port));
        System.out.println("discovery stand-in listening on " + socket.getLocalSocketAddress()
                + " as " + get("id", "STUB000000001"));
    }

    void run() throws Exception {
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            socket.receive(p);
            if (p.getLength() < 6) {
                continue;
            }
            ByteBuffer in = ByteBuffer.wrap(p.getData(), 0, p.getLength()).order(ByteOrder.LITTLE_ENDIAN);
            in.getInt();
            int command = in.getShort() & 0xFFFF;
            System.out.println("received command " + command + " from " + p.getSocketAddress());
            SocketAddress to = p.getSocketAddress();
            if (command == 1) {
                send(to, header(2).array());
            } else if (command == 3) {
                send(to, cardInfo());
                send(to, settings());
            }
        }
    }

    void send(SocketAddress to, byte[] data) throws Exception {
        socket.send(new DatagramPacket(data, data.length, to));
    }

    /** Identifier, command and the 15-byte zero-padded card id. */
    ByteBuffer header(int command) {
        ByteBuffer b = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(IDENTIFIER);
        b.putShort((short) command);
        byte[] id = get("id", "STUB000000001").getBytes(StandardCharsets.US_ASCII);
        b.put(id, 0, Math.min(id.length, 15));
        return b;
    }

    byte[] cardInfo() {
        ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        byte[] head = header(5).array();
        b.put(head, 0, 6);                           // identifier, command
        b.putInt(++serial);
        b.put(head, 6, 15);                          // card id
        b.put((byte) getInt("model", 1));
        b.put(new byte[]{0, 0, 0, 0});               // ip (the app uses the packet's source)
        b.put(new byte[]{0x02, 0x00, 0x00, 0x00, 0x00, 0x01}); // mac
        b.put(new byte[]{(byte) 255, (byte) 255, (byte) 255, 0}); // netmask
        b.put(new byte[4]);                          // gateway
        b.put(new byte[4]);                          // dns
        b.put(new byte[4]);
        putVersion(b, get("fpga", "1.0.0.0"));
        b.put(new byte[16]);
        putVersion(b, get("main", "1.9.0.0"));
        b.putShort((short) getInt("width", 1920));
        b.putShort((short) getInt("height", 1080));
        b.put((byte) 0);
        byte[] name = get("name", "Stub player").getBytes(StandardCharsets.UTF_8);
        b.put((byte) name.length);
        b.put(name);
        byte[] xml = ("<Info><CPUType Value=\"1\"/><ScreenOnOff Value=\"1\"/>"
                + "<ScreenR Value=\"" + getInt("rotation", 0) + "\"/>"
                + "<Storage available=\"" + get("available", "8000000000")
                + "\" total=\"" + get("total", "16000000000") + "\"/></Info>")
                .getBytes(StandardCharsets.UTF_8);
        b.order(ByteOrder.BIG_ENDIAN).putShort((short) xml.length);
        b.put(xml);
        return Arrays.copyOf(b.array(), b.position());
    }

    byte[] settings() {
        byte[] xml = ("<Status><PlayStatus value=\"1\"/><ProgramIndex index=\"0\"/>"
                + "<DeviceLocker enable=\"" + get("lock", "0") + "\"/>"
                + "<WifiApPasswd simple=\"" + get("wifiSimple", "0") + "\"/></Status>")
                .getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(21 + 4 + xml.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put(header(832).array());                  // identifier, command, card id
        b.putInt(++serial);
        b.put(xml);
        return b.array();
    }

    static void putVersion(ByteBuffer b, String version) {
        String[] parts = version.split("\\.");
        for (int i = 0; i < 4; i++) {
            b.put((byte) (i < parts.length ? Integer.parseInt(parts[i]) : 0));
        }
    }
}
