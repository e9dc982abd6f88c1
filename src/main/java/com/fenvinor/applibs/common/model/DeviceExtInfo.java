/*
 * Holds extra information for one device, keyed by the id fixed at construction: a lock password,
 * plus an XR809 upgrade version and a flag for an unfinished upgrade. Everything except the id
 * starts as null or false and is filled in only through the setters.
 */
package com.fenvinor.applibs.common.model;

public class DeviceExtInfo {
    /**
     * The id has no setter, so it cannot change once the object is built.
     */
    private String mDeviceId;
    private String mDeviceLockPassword;
    private String mXR809UpgradeVersion;
    private boolean mXR809UpgradeNotFinish;

    public DeviceExtInfo(String pDeviceId) {
        this.mDeviceId = pDeviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceLockPassword() {
        return mDeviceLockPassword;
    }

    public String getXR809UpgradeVersion() {
        return mXR809UpgradeVersion;
    }

    public boolean isXR809UpgradeNotFinish() {
        return mXR809UpgradeNotFinish;
    }

    public void setDeviceLockPassword(String pDeviceLockPassword) {
        this.mDeviceLockPassword = pDeviceLockPassword;
    }

    public void setXR809UpgradeNotFinish(boolean pXR809UpgradeNotFinish) {
        this.mXR809UpgradeNotFinish = pXR809UpgradeNotFinish;
    }

    public void setXR809UpgradeVersion(String pXR809UpgradeVersion) {
        this.mXR809UpgradeVersion = pXR809UpgradeVersion;
    }
}
