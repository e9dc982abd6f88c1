package com.fenvinor.applibs.service.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.fenvinor.hdlcdapp.entity.event.DeviceChangeEvent;
import cn.fenvinor.hdlcdapp.entity.event.DeviceUpdateEvent;

import cn.fenvinor.hdlcdapp.entity.model.DeviceListFilter;

import com.fenvinor.applibs.common.model.CardConfig;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.display.font.CardManager;
import lcddevice.DiscoveryResponder;
import task.DeviceCardTask;
import testsupport.TheApp;

/** Discovery: the app finds the stand-in player (stubs/lcd-device) on this machine. */
@RunWith(RobolectricTestRunner.class)
public class TickServiceTest {
    private DiscoveryResponder player;
    private ServiceController<TickService> service;
    private final List<DeviceChangeEvent> changes = new ArrayList<>();
    private final List<DeviceUpdateEvent> updates = new ArrayList<>();

    @Subscribe
    public void onDeviceChanged(DeviceChangeEvent e) {
        changes.add(e);
    }

    /**
     * Updates are added and read under the list's own lock, since the test reads the list inside
     * its wait loop.
     */
    @Subscribe
    public void onDeviceUpdate(DeviceUpdateEvent e) {
        synchronized (updates) {
            updates.add(e);
        }
    }

    /**
     * The test clears the player field once it stops the player itself, so it is not stopped
     * twice; unregistering a subscriber that never registered only makes EventBus log a warning.
     */
    @After
    public void tearDown() {
        if (player != null) {
            player.stop();
        }
        if (service != null) {
            service.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void findsThePlayerListsItOnlineAndMarksItOfflineWhenItStops() throws Exception {
        player = startPlayer("id=LCDJOB00000001", "name=Hall screen", "width=1080", "height=1920");
        // commit() writes the preference synchronously, before the service is created.
        RuntimeEnvironment.getApplication().getSharedPreferences(TickService.PREFS, Context.MODE_PRIVATE)
                .edit().putString(TickService.KEY_PROBE_ADDRESS, "127.0.0.1").commit();
        service = Robolectric.buildService(TickService.class).create().startCommand(0, 1);

        // Waiting for the name as well as the card means the reply's details have arrived before
        // they are asserted.
        TheApp.until(() -> {
            AbstractCard c = CardManager.getInstance().getCard("LCDJOB00000001");
            return c != null && "Hall screen".equals(c.getName());
        });
        AbstractCard card = CardManager.getInstance().getCard("LCDJOB00000001");
        assertTrue(card.isOnline());
        assertTrue(CardManager.getInstance().getCards().contains(card));
        assertEquals(1080, card.getWidth());
        assertEquals(1920, card.getHeight());
        assertEquals("127.0.0.1", card.getIpAddress());

        // The device dialogs' list: the LCD player, online, with its id, name and size.
        CardConfig listed = listedDevice("LCDJOB00000001");
        assertEquals("Hall screen", listed.getCardName());
        assertEquals("true", listed.getIsOnline());
        assertEquals(1080, listed.getWidth());
        assertEquals(1920, listed.getHeight());

        // Registering only now means the single change event counted below comes from
        // selectDevice.
        EventBus.getDefault().register(this);
        CardManager.getInstance().selectDevice("LCDJOB00000001");
        assertSame(card, CardManager.getInstance().getCurrentDevice());
        assertEquals(1, changes.size());
        assertSame(card, changes.get(0).getDevice());
        // Each answer of the current device goes out as an update.
        TheApp.until(() -> {
            synchronized (updates) {
                return !updates.isEmpty();
            }
        });
        synchronized (updates) {
            assertSame(card, updates.get(0).getDevice());
        }

        player.stop();
        // Cleared so tearDown does not stop it again.
        player = null;
        TheApp.until(() -> !card.isOnline());
        // The listing asks only for online devices, so the offline card is absent.
        assertNull(listedDevice("LCDJOB00000001"));
    }

    /** The row task.DeviceCardTask hands the device dialogs for that card, or null. */
    private static CardConfig listedDevice(String cardId) {
        // The task reports through a handler on the main looper, so idling that looper delivers
        // its results; only the first result is read, and results.get(0) throws if none arrived.
        List<DeviceCardTask.CardResult> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add((DeviceCardTask.CardResult) msg.obj);
            }
        };
        DeviceListFilter filter = new DeviceListFilter();
        filter.setDeviceType(3);
        filter.setOnline(true);
        new DeviceCardTask(RuntimeEnvironment.getApplication(), handler, 1).process(filter);
        shadowOf(Looper.getMainLooper()).idle();
        for (CardConfig config : results.get(0).cards) {
            if (cardId.equals(config.getCardId())) {
                return config;
            }
        }
        return null;
    }

    /**
     * Each argument is split at its first '=', so a value may itself contain '='; later keys
     * replace earlier ones, bind included, and an argument without '=' throws from substring.
     */
    static DiscoveryResponder startPlayer(String... args) throws Exception {
        Map<String, String> identity = new HashMap<>();
        identity.put("bind", "127.0.0.1");
        for (String a : args) {
            identity.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        }
        DiscoveryResponder player = new DiscoveryResponder(identity);
        player.start();
        return player;
    }
}
