package cn.fenvinor.hdlcdapp.entity.model;

import java.io.Serializable;

/**
 * Which cards a device list shows: the device type (0 and 1 admit simple-colour cards) and
 * whether only online cards count.
 */
public class DeviceListFilter implements Serializable {
    /**
     * 0 and 1 also admit simple-colour cards; other values do not.
     */
    private int deviceType;
    /**
     * Write-only here: it has a setter but no getter.
     */
    private boolean online;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
