package com.fenvinor.applibs.service.imp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import cn.fenvinor.hdlcdapp.entity.event.DeviceUpdateEvent;

import com.fenvinor.applibs.entity.AbstractCard;
import com.fenvinor.applibs.entity.CardSearchResult;
import com.fenvinor.applibs.entity.enumeration.CardType;
import com.fenvinor.applibs.entity.model.fullcolor.FullColorCard;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import app.device.DeviceProtocolAdapter;
import app.device.TickCounter;
import app.display.font.CardManager;
import search.ProtocolAdapter;

/**
 * Finds the players on the LAN. Each tick (one second) it sends the discovery probe, counts the
 * tick on TickCounter, then answers and parses the replies that arrive until the next tick. The
 * cards found go to CardManager; a card counts as online while it answered within the last 6
 * ticks (AbstractCard.isOnline), and each answer of the current card posts DeviceUpdateEvent.
 * Probing stops 5 minutes after the last start of the service (TickCounter.isActive), so the
 * cards then go offline until it is started again.
 *
 * The probe goes to the adapter's broadcast address unless the setting
 * {@link #PREFS}/{@link #KEY_PROBE_ADDRESS} names other addresses (for example 127.0.0.1, or
 * 127.0.0.1,127.0.0.2 for two players on this machine).
 */
public class TickService extends Service {
    private static final String TAG = "TickService";
    public static final String PREFS = "discovery";
    public static final String KEY_PROBE_ADDRESS = "probe_address";
    /**
     * A probe goes out at most once per TICK_MS, and replies are read for the rest of that
     * interval.
     */
    static final long TICK_MS = 1000;

    private final ProtocolAdapter adapter = new DeviceProtocolAdapter();
    /**
     * Written by onDestroy and read by the discovery thread, so it must be volatile.
     */
    private volatile boolean running;
    private DatagramSocket socket;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        // onCreate runs once per service instance, so there is one discovery thread; repeated
        // starts only reopen the probing window.
        new Thread(this::loop, TAG).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start opens a new 5-minute probing window.
        TickCounter.setEnabled(true);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        // Read once into a local because the discovery thread assigns the field. Closing the
        // socket makes a blocked receive fail, so the loop ends without waiting for the timeout.
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
        super.onDestroy();
    }

    /** The probe, to the broadcast address or to each address the setting names (comma-separated). */
    private List<DatagramPacket> probePackets() {
        DatagramPacket packet = adapter.getBroadcastPacket();
        List<DatagramPacket> packets = new ArrayList<>();
        String addresses = getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_PROBE_ADDRESS, null);
        // With no setting, only the broadcast packet is sent. With no packet, the list is empty
        // and the loop never probes.
        if (packet == null || addresses == null || addresses.isEmpty()) {
            if (packet != null) {
                packets.add(packet);
            }
            return packets;
        }
        // Each named address gets the same data, length and port. An address that can't be
        // resolved is logged and skipped.
        for (String address : addresses.split(",")) {
            try {
                packets.add(new DatagramPacket(packet.getData(), packet.getLength(),
                        InetAddress.getByName(address.trim()), packet.getPort()));
            } catch (IOException e) {
                Log.w(TAG, "bad probe address: " + address);
            }
        }
        return packets;
    }

    private void loop() {
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            // The setting is read once per thread, so a change takes effect only when the service
            // is created again.
            List<DatagramPacket> probes = probePackets();
            // One buffer serves every receive. A longer reply is truncated, and each packet is
            // parsed before the next receive reuses the buffer.
            byte[] buffer = new byte[2048];
            while (running) {
                if (TickCounter.isActive() && !probes.isEmpty()) {
                    for (DatagramPacket probe : probes) {
                        try {
                            socket.send(probe);
                        } catch (IOException e) {
                            Log.w(TAG, "send probe failed: " + e);
                        }
                    }
                    // The tick is counted whenever probing is active, even if every send failed.
                    TickCounter.recordFullColor();
                }
                long end = SystemClock.elapsedRealtime() + TICK_MS;
                long left;
                // The deadline is fixed before reading, so a burst of replies can't stretch the
                // tick. Since left is always above 0, setSoTimeout never gets 0, which would block
                // forever. It is also at most 1000, so the int cast is exact.
                while (running && (left = end - SystemClock.elapsedRealtime()) > 0) {
                    socket.setSoTimeout((int) left);
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(packet);
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                    onPacket(packet);
                }
            }
        } catch (IOException e) {
            // After onDestroy, the exception comes from the closed socket, so it is logged only
            // while still running.
            if (running) {
                Log.e(TAG, "discovery stopped", e);
            }
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private void onPacket(DatagramPacket packet) {
        CardSearchResult result = adapter.parsePacket(packet);
        if (result == null) {
            return;
        }
        // The adapter's answer is sent before the card is handled, even when the reply names no
        // card.
        if (result.packet != null) {
            try {
                socket.send(result.packet);
            } catch (IOException e) {
                Log.w(TAG, "answer failed: " + e);
            }
        }
        if (result.name == null || result.name.isEmpty()) {
            return;
        }
        CardManager cardManager = CardManager.getInstance();
        AbstractCard card = cardManager.getCard(result.name);
        if (card == null) {
            // A name not already known is added only for a full-color result; other types are
            // ignored.
            if (result.cardType != CardType.FULL_COLOR) {
                return;
            }
            card = new FullColorCard(result.name);
            cardManager.addCard(card);
        }
        card.sync(result.json);
        // Only the current card's updates are posted; other cards change silently.
        if (card == cardManager.getCurrentDevice()) {
            EventBus.getDefault().post(new DeviceUpdateEvent(card));
        }
    }
}
