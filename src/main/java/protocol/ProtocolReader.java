package protocol;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Field readers of the UDP discovery packets. Each read advances the buffer past its field.
 */
public final class ProtocolReader {
    /** The card id field is 15 bytes, zero padded (see DeviceProtocolAdapter.writeHeader). */
    private static final int CARD_ID_LENGTH = 15;

    private ProtocolReader() {
    }

    public static String readCardId(ByteBuffer buffer) {
        // All 15 bytes are consumed whatever the id's length. The id ends at the first zero, so
        // "AB" followed by 13 zeros reads "AB".
        byte[] bytes = new byte[CARD_ID_LENGTH];
        buffer.get(bytes);
        int len = 0;
        while (len < bytes.length && bytes[len] != 0) {
            len++;
        }
        return new String(bytes, 0, len, StandardCharsets.US_ASCII);
    }

    /** 4 bytes in network order, as "a.b.c.d". */
    public static String readIpAddress(ByteBuffer buffer) throws UnknownHostException {
        byte[] bytes = new byte[4];
        buffer.get(bytes);
        // With exactly 4 bytes, getByAddress does not throw UnknownHostException.
        return InetAddress.getByAddress(bytes).getHostAddress();
    }

    /** 6 bytes, as "AA:BB:CC:DD:EE:FF". */
    public static String readMac(ByteBuffer buffer) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i > 0) {
                sb.append(':');
            }
            // & 0xFF makes the signed byte -1 print as FF, not as a negative number.
            sb.append(String.format("%02X", buffer.get() & 0xFF));
        }
        return sb.toString();
    }

    /** 4 bytes, as "a.b.c.d". */
    public static String readVersion(ByteBuffer buffer) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(buffer.get() & 0xFF);
        }
        return sb.toString();
    }

    /** One length byte, then that many bytes of UTF-8. */
    public static String readName(ByteBuffer buffer) {
        // Lengths run from 0 to 255, and 0 gives an empty name.
        int len = buffer.get() & 0xFF;
        byte[] bytes = new byte[len];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
