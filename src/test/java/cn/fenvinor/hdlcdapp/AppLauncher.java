package cn.fenvinor.hdlcdapp;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import lcddevice.DiscoveryResponder;
import lcddevice.LcdDevice;
import testsupport.CloudStandIn;

/**
 * The README's start command (launcher glue, not a test): starts the stand-ins on 127.0.0.1 (the
 * cloud API of stubs/http, the player of stubs/lcd-device with its discovery side), points the app
 * at them, and runs {@link AppLauncherRun}, which starts the app from its manifest's launcher
 * activity in Robolectric and reports what shows.
 */
public final class AppLauncher {

    public static final String PLAYER_ID = "LCD000000000001";

    private AppLauncher() {
    }

    public static void main(String[] args) throws Exception {
        CloudStandIn cloud = new CloudStandIn();
        System.out.println("cloud API stand-in: " + cloud.baseUrl);

        String host = "127.0.0.1";
        LcdDevice player = new LcdDevice(10001, new File("target/lcd-device"));
        player.start();
        Map<String, String> identity = new HashMap<>();
        identity.put("bind", host);
        identity.put("id", PLAYER_ID);
        identity.put("name", "Lobby");
        // Answers discovery on the bind address with this id and name.
        DiscoveryResponder discovery = new DiscoveryResponder(identity);
        discovery.start();
        System.out.println("player stand-in: " + PLAYER_ID + " on " + host + ":" + player.getPort());

        // The sandbox that runs the app has its own copy of each class: the taps go as a property.
        System.setProperty("launcher.taps", String.join("|", args));
        Result result = new JUnitCore().run(AppLauncherRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        discovery.stop();
        player.stop();
        cloud.close();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
