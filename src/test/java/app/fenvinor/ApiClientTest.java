package app.fenvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import testsupport.CloudStandIn;

/** The app's cloud API client against the stand-in in stubs/http. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private CloudStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = new CloudStandIn();
    }

    @After
    public void stopStandIn() {
        standIn.close();
    }

    /** Result of one call: the status code and the parsed body. */
    private static final class Result {
        /**
         * This is the HTTP status, or -1 when the call ended in onFailure.
         */
        final int status;
        /**
         * This stays null when the call failed before any body arrived.
         */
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
                // A negative status keeps a failure apart from any real HTTP status.
                ref.set(new Result(-1, null));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                ref.set(new Result(statusCode, data));
            }
        };
    }

    @Test
    public void aRefusedCallDeliversItsStatusAndNothingIsRecorded() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("machineId", "machine-42");
        // An AtomicReference lets the callback thread hand the result safely to the test thread.
        AtomicReference<Result> tick = new AtomicReference<>();
        ApiClient.sendTick(params, "not-a-token", into(tick));
        CloudStandIn.until(() -> tick.get() != null);
        Result result = tick.get();
        assertEquals(401, result.status);
        assertEquals(401, result.body.getInt("error_code"));
        assertEquals(0, standIn.state().getJSONArray("ticks").length());
    }

    @Test
    public void aServerThatIsNotThereEndsInOnFailure() throws Exception {
        standIn.close();
        // Still pointed at the stand-in's address, where nothing answers now.
        System.setProperty("api.baseUrl", standIn.baseUrl);
        AtomicReference<Result> login = new AtomicReference<>();
        ApiClient.loginWithDefaultCredentials(into(login));
        CloudStandIn.until(() -> login.get() != null);
        // Only onFailure produces a negative status, so this shows the call ended as a failure and
        // not as a response.
        assertTrue(login.get().status < 0);
    }
}
