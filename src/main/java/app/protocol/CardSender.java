package app.protocol;

import com.fenvinor.applibs.entity.enumeration.ReplyState;
import com.fenvinor.applibs.entity.model.ResultMsg;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends one "HT" packet to a simple-color card over UDP (the card port the app uses, 9527) and
 * reads its "HR" reply. No reply within the timeout gives No_RETURN.
 */
public class CardSender {
    private static final int PORT = 9527;
    private static final int TIMEOUT = 3000;

    private final String ipAddress;

    public CardSender(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public ResultMsg send(Packet packet) {
        // Without bytes or an address, no socket is opened.
        byte[] data = packet.getBytes2();
        if (data == null || ipAddress == null) {
            return new ResultMsg(ReplyState.INVALID_MESSAGE);
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            // receive waits at most 3 s, then throws, which ends as No_RETURN.
            socket.setSoTimeout(TIMEOUT);
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ipAddress), PORT));
            // A reply longer than 1024 bytes is cut off; only the bytes actually received are
            // parsed.
            byte[] buffer = new byte[1024];
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            socket.receive(reply);
            return new ResultMsg(new CardSyncReply(buffer, reply.getLength()).getReplyState());
        } catch (Exception e) {
            return new ResultMsg(ReplyState.No_RETURN);
        }
    }
}
