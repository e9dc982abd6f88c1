package com.fenvinor.applibs.service.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.fenvinor.hdlcdapp.entity.event.DeviceChangeEvent;
import cn.fenvinor.hdlcdapp.entity.event.DeviceUpdateEvent;

import com.fenvinor.applibs.entity.AbstractCard;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.display.font.CardManager;

/** Discovery: the app finds the stand-in player (stubs/lcd-device) on this machine. */
@RunWith(RobolectricTestRunner.class)
public class TickServiceTest {
    private Process player;
    private ServiceController<TickService> service;
    private final List<DeviceChangeEvent> changes = new ArrayList<>();
    private final List<DeviceUpdateEvent> updates = new ArrayList<>();

    @Subscribe
    public void onDeviceChanged(DeviceChangeEvent e) {
        changes.add(e);
    }

    @Subscribe
    public void onDeviceUpdate(DeviceUpdateEvent e) {
        synchronized (updates) {
            updates.add(e);
        }
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.destroy();
        }
        if (service != null) {
            service.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void findsThePlayerListsItOnlineAndMarksItOfflineWhenItStops() throws Exception {
        player = startPlayer("id=LCDJOB00000001", "name=Hall screen", "width=1080", "height=1920");
        RuntimeEnvironment.getApplication().getSharedPreferences(TickService.PREFS, Context.MODE_PRIVATE)
                .edit().putString(TickService.KEY_PROBE_ADDRESS, "127.0.0.1").commit();
        service = Robolectric.buildService(TickService.class).create().startCommand(0, 1);

        AbstractCard card = waitFor(() -> {
            AbstractCard c = CardManager.getInstance().getCard("LCDJOB00000001");
            return c != null && "Hall screen".equals(c.getName()) ? c : null;
        });
        assertTrue(card.isOnline());
        assertTrue(CardManager.getInstance().getCards().contains(card));
        assertEquals(1080, card.getWidth());
        assertEquals(1920, card.getHeight());
        assertEquals("127.0.0.1", card.getIpAddress());

        EventBus.getDefault().register(this);
        CardManager.getInstance().selectDevice("LCDJOB00000001");
        assertSame(card, CardManager.getInstance().getCurrentDevice());
        assertEquals(1, changes.size());
        assertSame(card, changes.get(0).getDevice());
        // Each answer of the current device goes out as an update.
        assertSame(card, waitFor(() -> {
            synchronized (updates) {
                return updates.isEmpty() ? null : updates.get(0).getDevice();
            }
        }));

        player.destroy();
        player.waitFor();
        player = null;
        waitFor(() -> card.isOnline() ? null : card);
        assertFalse(card.isOnline());
    }

    static Process startPlayer(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("stubs/lcd-device/src/main/java/lcddevice/DiscoveryResponder.java");
        cmd.add("bind=127.0.0.1");
        for (String a : args) {
            cmd.add(a);
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line = out.readLine();
        assertNotNull("stand-in did not start", line);
        assertTrue(line, line.startsWith("discovery stand-in listening"));
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // the stand-in logs each packet
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        return p;
    }

    static <T> T waitFor(Callable<T> check) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        T value;
        while ((value = check.call()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
        return value;
    }
}
