package cn.fenvinor.hdlcdapp.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.fenvinor.hdlcdapp.R;
import core.DeviceIdentity;
import testsupport.CloudStandIn;
import util.DeviceInfo;

/** Phone registration (J4) against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SafetyCertificateRegisteredActivityTest {
    private CloudStandIn cloud;
    private SafetyCertificateRegisteredActivity activity;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudStandIn();
        activity = Robolectric.buildActivity(SafetyCertificateRegisteredActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    private String requestCode(String phone) throws Exception {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.get_code_text).performClick();
        String sent = activity.getString(R.string.account_code_sent);
        CloudStandIn.until(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        return cloud.state().getJSONObject("smsCodes").getString(phone);
    }

    private void login(String code) {
        ((EditText) activity.findViewById(R.id.code_check_text)).setText(code);
        activity.findViewById(R.id.tv_phone_login).performClick();
    }

    @Test
    public void theCodeTheServerSentSignsTheMachineIn() throws Exception {
        login(requestCode("13800000000"));
        CloudStandIn.until(activity::isFinishing);

        JSONObject machine = cloud.state().getJSONObject("machines").getJSONObject(DeviceInfo.getMachineId(activity));
        assertEquals("phone:13800000000", machine.getString("signedInBy"));
        DeviceIdentity identity = new DeviceIdentity(activity);
        identity.load();
        assertEquals("13800000000", identity.getPhone());
        assertEquals("13800000000", identity.getAccountName());
    }

    @Test
    public void aWrongCodeIsRefusedAndNothingIsSignedIn() throws Exception {
        String code = requestCode("13800000000");
        login(code.equals("000000") ? "111111" : "000000");
        String wrong = activity.getString(R.string.account_code_wrong);
        CloudStandIn.until(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertEquals(0, cloud.state().getJSONObject("machines").length());
        DeviceIdentity identity = new DeviceIdentity(activity);
        identity.load();
        assertTrue(identity.getAccountName().isEmpty());
    }
}
