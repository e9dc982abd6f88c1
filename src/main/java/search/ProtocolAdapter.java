package search;

import com.fenvinor.applibs.entity.CardSearchResult;

import java.net.DatagramPacket;

/**
 * One discovery protocol: the probe to send each round and the parser of the replies.
 */
public interface ProtocolAdapter {
    /**
     * The protocol version this adapter handles.
     */
    int getVersion();

    DatagramPacket getBroadcastPacket();

    CardSearchResult parsePacket(DatagramPacket packet);
}
