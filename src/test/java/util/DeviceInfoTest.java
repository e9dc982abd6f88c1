package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone's identity: first use. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void firstUseIsReportedOnce() {
        assertTrue(DeviceInfo.isFirstUse());
        assertFalse(DeviceInfo.isFirstUse());
    }
}
