package cn.fenvinor.hdlcdapp;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import lcddevice.DiscoveryResponder;
import lcddevice.LcdDevice;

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
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process cloud = new ProcessBuilder(java, "stubs/http/CloudApiStandIn.java", "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(cloud.getInputStream(), StandardCharsets.UTF_8));
        String line;
        do {
            line = out.readLine();
        } while (line != null && !line.contains("http://"));
        if (line == null) {
            throw new IllegalStateException("the cloud API stand-in did not start");
        }
        String baseUrl = line.substring(line.indexOf("http://")).trim();
        System.setProperty("api.baseUrl", baseUrl);
        System.out.println("cloud API stand-in: " + baseUrl);

        String host = "127.0.0.1";
        LcdDevice player = new LcdDevice(10001, new File("target/lcd-device"));
        player.start();
        Map<String, String> identity = new HashMap<>();
        identity.put("bind", host);
        identity.put("id", PLAYER_ID);
        identity.put("name", "Lobby");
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
        cloud.destroy();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
