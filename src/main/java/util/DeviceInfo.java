package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.fenvinor.hdlcdapp.HDApplication;

import core.DeviceIdentity;

import java.util.UUID;

/**
 * Facts about this phone: its machine id, whether the app runs here for the first time, and the
 * system and device text sent when the machine is registered.
 */
public final class DeviceInfo {
    private static final String PREFS = "device_info";

    private DeviceInfo() {
    }

    /** A new machine id: 32 hex digits. */
    public static String generateMachineId(Context context) {
        // 36-character UUID minus 4 hyphens gives 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The stored machine id; one is made and stored when there is none yet. */
    public static String getMachineId(Context context) {
        DeviceIdentity identity = new DeviceIdentity(context);
        identity.load();
        // Stored once made, so later calls return the same id.
        if (identity.getMachineId().isEmpty()) {
            identity.setMachineId(generateMachineId(context));
            identity.save();
        }
        return identity.getMachineId();
    }

    /** True the first time it is asked on this phone, false from then on. */
    public static boolean isFirstUse() {
        SharedPreferences prefs = HDApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean first = prefs.getBoolean("firstUse", true);
        // The flag is cleared on the first call, so a second call even in the same run gives
        // false.
        if (first) {
            prefs.edit().putBoolean("firstUse", false).apply();
        }
        return first;
    }

    public static String getSystemInfo() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceInformation() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Whether the account (certificate) entry is offered: an account is signed in on this phone. */
    public static boolean isCertificateEnabled() {
        DeviceIdentity identity = new DeviceIdentity(HDApplication.getContext());
        identity.load();
        // An empty account name means no account is signed in.
        return !identity.getAccountName().isEmpty();
    }
}
