/*
 * Same shape as the change event: one final card reference, stored as passed in and returned
 * unchanged.
 */
package cn.fenvinor.hdlcdapp.entity.event;

import com.fenvinor.applibs.entity.AbstractCard;

public class DeviceUpdateEvent {

    private final AbstractCard mDevice;

    public DeviceUpdateEvent(AbstractCard device) {
        mDevice = device;
    }

    public AbstractCard getDevice() {
        return mDevice;
    }
}
