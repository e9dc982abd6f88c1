package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Runs stubs/http/CloudApiStandIn.java as a subprocess on a free port and points the app's
 * base-address settings (api.baseUrl, wechat.baseUrl, feedback.baseUrl, download.baseUrl) at it.
 */
public final class CloudStandIn implements AutoCloseable {
    private static final String[] SETTINGS = {"api.baseUrl", "wechat.baseUrl", "feedback.baseUrl", "download.baseUrl"};
    private final Process process;
    public final String baseUrl;

    public CloudStandIn(String... args) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // With args {"-Dx=y"} the command is java, -Dx=y, the source file and "0": arguments go to
        // the JVM before the file, and "0" is the program's own argument.
        String[] cmd = new String[args.length + 3];
        cmd[0] = java;
        System.arraycopy(args, 0, cmd, 1, args.length);
        cmd[args.length + 1] = "stubs/http/CloudApiStandIn.java";
        cmd[args.length + 2] = "0";
        process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        do {
            line = out.readLine();
        } while (line != null && !line.contains("http://"));
        assertNotNull("the stand-in did not start", line);
        baseUrl = line.substring(line.indexOf("http://")).trim();
        for (String setting : SETTINGS) {
            System.setProperty(setting, baseUrl);
        }
        // Reading on keeps the child from blocking once the pipe's buffer fills; as a daemon the
        // thread does not hold the JVM open.
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // keep the pipe open
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    public JSONObject state() throws Exception {
        return new JSONObject(get("/_state"));
    }

    public String get(String path) throws Exception {
        // The \A delimiter makes the whole body one token; an empty body makes next() throw.
        try (Scanner in = new Scanner(new URL(baseUrl + path).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    public String post(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        c.setRequestMethod("POST");
        // setDoOutput is needed to send the empty body, and reading the input stream throws for
        // error statuses.
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(new byte[0]);
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Runs the main looper until the condition holds (answers come back through it); up to a
     * minute, for replies on a busy machine.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle and check after the deadline let a condition met during the final sleep
        // still pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Override
    public void close() {
        for (String setting : SETTINGS) {
            System.clearProperty(setting);
        }
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
