/*
 * Wraps a single card reference that is set once in the constructor and never changed; null is
 * kept as given.
 */
package cn.fenvinor.hdlcdapp.entity.event;

import com.fenvinor.applibs.entity.AbstractCard;

public class DeviceChangeEvent {

    private final AbstractCard mDevice;

    public DeviceChangeEvent(AbstractCard device) {
        mDevice = device;
    }

    public AbstractCard getDevice() {
        return mDevice;
    }
}
