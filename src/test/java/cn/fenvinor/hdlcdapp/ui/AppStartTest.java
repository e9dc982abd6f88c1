package cn.fenvinor.hdlcdapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import cn.fenvinor.hdlcdapp.R;
import core.DeviceIdentity;

/**
 * Issue 9: the app starts from its manifest's launcher activity, with the cloud API stand-in
 * (stubs/http) answering on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Process standIn;
    private String baseUrl;

    @After
    public void stopStandIn() {
        System.clearProperty("api.baseUrl");
        if (standIn != null) {
            standIn.destroy();
        }
    }

    @Test
    public void firstStartAsksConsentAgreeingOpensTheLoginPage() throws Exception {
        startStandIn("overseas");
        Activity welcome = launch();
        DialogFragment consent = shownDialog(welcome);
        assertEquals("FirstEntryAuthorityDialog", consent.getClass().getSimpleName());
        consent.getDialog().findViewById(R.id.btn_confirm).performClick();
        idle(200);
        assertEquals("cn.fenvinor.hdlcdapp.ui.common.WxLoginActivity", nextActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertTrue(stored().isAgreed());
    }

    @Test
    public void decliningTwiceClosesTheApp() throws Exception {
        startStandIn("overseas");
        Activity welcome = launch();
        shownDialog(welcome).getDialog().findViewById(R.id.btn_cancel).performClick();
        idle(200);
        // The second dialog asks again; its first button declines for good.
        DialogFragment again = shownDialog(welcome);
        assertNotNull(again);
        again.getDialog().findViewById(R.id.btn_cancel).performClick();
        idle(200);
        assertTrue(welcome.isFinishing());
        assertNull(nextActivity());
        assertTrue(!stored().isAgreed());
    }

    @Test
    public void laterStartReportsTheMachineAndGoesHome() throws Exception {
        startStandIn("overseas");
        agreedEarlier();
        Activity welcome = launch();
        String machineId = stored().getMachineId();
        assertTrue(machineId.length() > 0);
        JSONObject tick = waitForTick(machineId);
        assertNotNull("the stand-in holds no tick of " + machineId, tick);
        idle(1600);
        assertEquals("cn.fenvinor.hdlcdapp.ui.HomeActivity", nextActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void laterStartWithoutAgreementInChinaGoesToTheLoginPage() throws Exception {
        startStandIn("china");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("device_info", Context.MODE_PRIVATE).edit().putBoolean("firstUse", false).commit();
        launch();
        Intent next = null;
        long end = System.currentTimeMillis() + 15_000;
        while (next == null && System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(50);
            next = nextActivity();
        }
        assertNotNull(next);
        assertEquals("cn.fenvinor.hdlcdapp.ui.common.WxLoginActivity", next.getComponent().getClassName());
        // The home timer was cancelled: nothing else opens.
        idle(2000);
        assertNull(nextActivity());
    }

    static void agreedEarlier() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("device_info", Context.MODE_PRIVATE).edit().putBoolean("firstUse", false).commit();
        DeviceIdentity identity = new DeviceIdentity(app);
        identity.load();
        identity.setAgreed(true);
        identity.save();
    }

    /** The manifest's launcher activity, started as the launcher does. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        intent.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        return start(intent);
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent nextActivity() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static DialogFragment shownDialog(Activity activity) {
        DialogFragment shown = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                shown = (DialogFragment) f;
            }
        }
        return shown;
    }

    private static DeviceIdentity stored() {
        DeviceIdentity identity = new DeviceIdentity(RuntimeEnvironment.getApplication());
        identity.load();
        return identity;
    }

    private JSONObject waitForTick(String machineId) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            idle(50);
            try (Scanner s = new Scanner(new URL(baseUrl + "/_state").openStream(), "UTF-8")) {
                JSONArray ticks = new JSONObject(s.useDelimiter("\\A").next()).getJSONArray("ticks");
                for (int i = 0; i < ticks.length(); i++) {
                    if (machineId.equals(ticks.getJSONObject(i).optString("machineId"))) {
                        return ticks.getJSONObject(i);
                    }
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    private void startStandIn(String location) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        standIn = new ProcessBuilder(java, "-Dcloud.location=" + location, "stubs/http/CloudApiStandIn.java", "0")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream(), StandardCharsets.UTF_8));
        String line;
        do {
            line = out.readLine();
        } while (line != null && !line.contains("http://"));
        assertNotNull("the stand-in did not start", line);
        baseUrl = line.substring(line.indexOf("http://")).trim();
        System.setProperty("api.baseUrl", baseUrl);
    }
}
