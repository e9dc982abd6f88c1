package app.fenvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

import static org.robolectric.Shadows.shadowOf;

/** The app's cloud API client against the stand-in in stubs/http. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private Process standIn;
    private String baseUrl;

    @Before
    public void startStandIn() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        standIn = new ProcessBuilder(java, "stubs/http/CloudApiStandIn.java", "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream(), StandardCharsets.UTF_8));
        String line;
        do {
            line = out.readLine();
        } while (line != null && !line.contains("http://"));
        assertNotNull("the stand-in did not start", line);
        baseUrl = line.substring(line.indexOf("http://"));
        System.setProperty("api.baseUrl", baseUrl);
    }

    @After
    public void stopStandIn() {
        System.clearProperty("api.baseUrl");
        standIn.destroy();
    }

    /** Result of one call: the status code and the parsed body. */
    private static final class Result {
        final int status;
        final JSONObject body;

        Result(int status, JSONObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private static ApiCallbacks.ResponseCallback into(AtomicReference<Result> ref) {
        return new ApiCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Call request, Exception ex) {
                ref.set(new Result(-1, null));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                ref.set(new Result(statusCode, data));
            }
        };
    }

    /** Results come through the main looper, so it is run until the answer is there. */
    private static Result await(AtomicReference<Result> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer from the stand-in", ref.get());
        return ref.get();
    }

    private String token() throws Exception {
        AtomicReference<Result> login = new AtomicReference<>();
        ApiClient.loginWithDefaultCredentials(into(login));
        Result result = await(login);
        assertEquals(200, result.status);
        return result.body.getString("access_token");
    }

    @Test
    public void tokenThenTickIsRecordedWithTheMachineId() throws Exception {
        String token = token();

        AtomicReference<Result> location = new AtomicReference<>();
        ApiClient.getLocation(token, into(location));
        assertEquals("overseas", await(location).body.getString("location"));

        Map<String, String> params = new HashMap<>();
        params.put("machineId", "machine-42");
        params.put("clientVersion", "1.0");
        AtomicReference<Result> tick = new AtomicReference<>();
        ApiClient.sendTick(params, token, into(tick));
        assertEquals(200, await(tick).status);

        JSONArray ticks = state().getJSONArray("ticks");
        assertEquals(1, ticks.length());
        assertEquals("machine-42", ticks.getJSONObject(0).getString("machineId"));
    }

    @Test
    public void aRefusedCallDeliversItsStatusAndNothingIsRecorded() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("machineId", "machine-42");
        AtomicReference<Result> tick = new AtomicReference<>();
        ApiClient.sendTick(params, "not-a-token", into(tick));
        Result result = await(tick);
        assertEquals(401, result.status);
        assertEquals(401, result.body.getInt("error_code"));
        assertEquals(0, state().getJSONArray("ticks").length());
    }

    @Test
    public void aServerThatIsNotThereEndsInOnFailure() throws Exception {
        standIn.destroy();
        standIn.waitFor();
        AtomicReference<Result> login = new AtomicReference<>();
        ApiClient.loginWithDefaultCredentials(into(login));
        assertTrue(await(login).status < 0);
    }

    private JSONObject state() throws Exception {
        try (Scanner in = new Scanner(new URL(baseUrl + "/_state").openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
