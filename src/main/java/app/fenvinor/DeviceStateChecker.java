package app.fenvinor;

import android.bluetooth.BluetoothAdapter;

/**
 * Whether the phone's Bluetooth is there and switched on.
 */
public final class DeviceStateChecker {

    private DeviceStateChecker() {
    }

    public static boolean isReady() {
        // The adapter is null on a phone without Bluetooth.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
