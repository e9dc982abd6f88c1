/*
 * Checks where the launcher activity leads under three stored states. On a fresh install, the
 * consent dialog decides between the login page and closing the app. After an earlier agreement,
 * the app reports its machine to a CloudStandIn server and then goes home; a later start in the
 * china location without agreement goes to login. Each test creates its own CloudStandIn, and
 * stopStandIn closes it after every test. The TheApp rule launches the activity; nextActivity,
 * idle and until read what it started and let time pass.
 */
package cn.fenvinor.hdlcdapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TheApp.agreedEarlier;
import static testsupport.TheApp.idle;
import static testsupport.TheApp.nextActivity;
import static testsupport.TheApp.shownDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.fenvinor.hdlcdapp.R;
import core.DeviceIdentity;
import testsupport.CloudStandIn;
import testsupport.TheApp;

/**
 * The app starts from its manifest's launcher activity, with the cloud API stand-in
 * (stubs/http) answering on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public final TheApp app = new TheApp();
    private CloudStandIn standIn;

    /**
     * Runs after each test; the null check covers a test that failed before assigning standIn.
     */
    @After
    public void stopStandIn() {
        if (standIn != null) {
            standIn.close();
        }
    }

    @Test
    public void firstStartAsksConsentAgreeingOpensTheLoginPage() throws Exception {
        standIn = new CloudStandIn();
        Activity welcome = app.launch();
        DialogFragment consent = shownDialog((FragmentActivity) welcome);
        assertEquals("FirstEntryAuthorityDialog", consent.getClass().getSimpleName());
        // The confirm button gives consent; idle(200) lets 200 ms pass before the started page and
        // the stored agreement are checked.
        consent.getDialog().findViewById(R.id.btn_confirm).performClick();
        idle(200);
        assertEquals("cn.fenvinor.hdlcdapp.ui.common.WxLoginActivity", nextActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // stored() loads the identity afresh from storage, so this checks what was written, not an
        // in-memory flag.
        assertTrue(stored().isAgreed());
    }

    @Test
    public void decliningTwiceClosesTheApp() throws Exception {
        standIn = new CloudStandIn();
        Activity welcome = app.launch();
        shownDialog((FragmentActivity) welcome).getDialog().findViewById(R.id.btn_cancel).performClick();
        idle(200);
        // The second dialog asks again; its first button declines for good.
        DialogFragment again = shownDialog((FragmentActivity) welcome);
        assertNotNull(again);
        again.getDialog().findViewById(R.id.btn_cancel).performClick();
        idle(200);
        assertTrue(welcome.isFinishing());
        // Declining for good must not open any further page.
        assertNull(nextActivity());
        assertTrue(!stored().isAgreed());
    }

    @Test
    public void laterStartReportsTheMachineAndGoesHome() throws Exception {
        standIn = new CloudStandIn();
        agreedEarlier();
        Activity welcome = app.launch();
        // The machine id must already be stored and non-empty right after launch, before the tick
        // is awaited.
        String machineId = stored().getMachineId();
        assertTrue(machineId.length() > 0);
        // Waits until the CloudStandIn state lists a tick with this machine id; another 1.6 s then
        // pass before the home page is expected.
        TheApp.until(() -> ticked(machineId));
        idle(1600);
        assertEquals("cn.fenvinor.hdlcdapp.ui.HomeActivity", nextActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void laterStartWithoutAgreementInChinaGoesToTheLoginPage() throws Exception {
        standIn = new CloudStandIn("-Dcloud.location=china");
        // Marks the device as used before without storing any agreement.
        TheApp.context().getSharedPreferences("device_info", Context.MODE_PRIVATE).edit().putBoolean("firstUse", false).commit();
        app.launch();
        Intent[] next = new Intent[1];
        // The single-element array lets the lambda keep the first non-null intent, so a later poll
        // cannot replace it.
        TheApp.until(() -> {
            if (next[0] == null) {
                next[0] = nextActivity();
            }
            return next[0] != null;
        });
        assertEquals("cn.fenvinor.hdlcdapp.ui.common.WxLoginActivity", next[0].getComponent().getClassName());
        // The home timer was cancelled: nothing else opens.
        idle(2000);
        assertNull(nextActivity());
    }

    private static DeviceIdentity stored() {
        DeviceIdentity identity = new DeviceIdentity(RuntimeEnvironment.getApplication());
        identity.load();
        return identity;
    }

    /** Whether the stand-in holds a tick of that machine. */
    private boolean ticked(String machineId) {
        try {
            JSONArray ticks = standIn.state().getJSONArray("ticks");
            for (int i = 0; i < ticks.length(); i++) {
                if (machineId.equals(ticks.getJSONObject(i).optString("machineId"))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
