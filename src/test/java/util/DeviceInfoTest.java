package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.DeviceIdentity;

/** The phone's identity: first use and its machine id. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void firstUseIsReportedOnce() {
        assertTrue(DeviceInfo.isFirstUse());
        assertFalse(DeviceInfo.isFirstUse());
    }

    @Test
    public void theMachineIdIsMadeOnceAndStoredInTheProfile() {
        Context context = RuntimeEnvironment.getApplication();
        String id = DeviceInfo.getMachineId(context);
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(id, DeviceInfo.getMachineId(context));
        DeviceIdentity identity = new DeviceIdentity(context);
        identity.load();
        assertEquals(id, identity.getMachineId());
    }
}
