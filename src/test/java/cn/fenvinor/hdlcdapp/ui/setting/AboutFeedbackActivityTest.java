/*
 * Walks from the home screen through settings and the about page to the feedback page, then
 * submits feedback against a local CloudStandIn server. setUp starts the server before navigating
 * and tearDown closes it, so each test reads only its own submissions through cloud.state(). fill
 * types title, content and a contact, waits out the tap limiter and taps submit. The first test
 * recomputes the signature the app sent from the recorded fields; the second checks that an empty
 * content is refused with nothing sent.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import cn.fenvinor.hdlcdapp.R;
import testsupport.CloudStandIn;
import testsupport.TheApp;
import util.AppVersion;

/**
 * From the app's start: settings page, about entry, its feedback link, against the
 * feedback endpoint of the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackActivityTest {
    @Rule
    public final TheApp app = new TheApp();
    private CloudStandIn cloud;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps the feedback array empty at the start, which both tests
        // count on.
        cloud = new CloudStandIn();
        // Each openEntry taps an entry on the given view and returns the activity whose name it
        // expects to open.
        Activity about = app.openEntry(TheApp.openSettings(app.openHome()).getView(), R.id.btnAbout, "AboutUsActivity");
        activity = app.openEntry(about.findViewById(android.R.id.content), R.id.about_feedback, "AboutFeedbackActivity");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    private void fill(String title, String content) {
        ((EditText) activity.findViewById(R.id.et_title)).setText(title);
        ((EditText) activity.findViewById(R.id.et_content)).setText(content);
        ((EditText) activity.findViewById(R.id.et_contact_information)).setText("someone@example.org");
        // a tap counts only a second after the last one anywhere (util.ClickLimiter)
        TheApp.idle(1100);
        // Submit is tapped only after the idle above, since a tap within a second of the last one
        // would be ignored.
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void aFeedbackReachesTheServerSignedAndThePageCloses() throws Exception {
        fill("Crash", "It stops when I send");
        // Polls until the page finishes, which happens after a successful send; only then is the
        // server state read.
        TheApp.until(activity::isFinishing);

        JSONArray got = cloud.state().getJSONArray("feedback");
        assertEquals(1, got.length());
        JSONObject item = got.getJSONObject(0);
        assertEquals("Crash", item.getString("title"));
        assertEquals("It stops when I send", item.getString("content"));
        String version = AppVersion.getVersionName(activity);
        long datetime = item.getLong("datetime");
        // The signature is the MD5 of "app", the version name, the sent datetime and a fixed salt,
        // in UTF-8; for version "1.0" and datetime 42 the input starts "app1.042".
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("app" + version + datetime + "<FEEDBACK_SIGN_SALT>").getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, …) reads the digest as positive and %032x pads it to 32 hex digits, so a
        // digest starting with byte 0x0a keeps its leading "0a".
        assertEquals(String.format("%032x", new BigInteger(1, md5)), item.getString("signature"));
        assertEquals(activity.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFeedbackWithoutContentIsRefusedAndNothingIsSent() throws Exception {
        fill("Crash", "");
        // The refusal toast is already shown when performClick returns, so no wait is needed
        // before this check.
        assertEquals(activity.getString(R.string.feedback_input_content), ShadowToast.getTextOfLatestToast());
        // The sleep and idle give any background send time to reach the server before the page and
        // server are checked.
        Thread.sleep(300);
        TheApp.idle(100);
        assertFalse(activity.isFinishing());
        assertEquals(0, cloud.state().getJSONArray("feedback").length());
    }
}
