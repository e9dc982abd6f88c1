package com.fenvinor.applibs.entity.model.simplecolor;

import com.fenvinor.applibs.entity.AbstractCard;
import com.fenvinor.applibs.entity.model.TimeSwitchModel;

import java.util.Calendar;

public class TimeSwitchViewModel extends TimeSwitchModel {
    private Calendar openTime, closeTime;

    /**
     * Sets only the HOUR field, which is the 12-hour field. The result depends on the current
     * AM/PM, and minutes and seconds keep the current time.
     */
    public TimeSwitchViewModel() {
        super(false);
        openTime = Calendar.getInstance();
        openTime.set(Calendar.HOUR, 10);
        closeTime = Calendar.getInstance();
        closeTime.set(Calendar.HOUR, 23);
    }

    /**
     * Leaves both times null; SwitchParams.syncFromModel would then throw on getOpenTime().get.
     */
    public TimeSwitchViewModel(boolean isEnable) {
        super(isEnable);

    }

    public TimeSwitchViewModel(boolean isEnable, Calendar openTime, Calendar closeTime) {
        super(isEnable);
        this.openTime = openTime;
        this.closeTime = closeTime;
    }

    public TimeSwitchViewModel(boolean isEnable, AbstractCard card, Calendar openTime, Calendar closeTime) {
        super(card, isEnable);
        this.openTime = openTime;
        this.closeTime = closeTime;
    }
    public Calendar getCloseTime() {
        return closeTime;
    }

    public Calendar getOpenTime() {
        return openTime;
    }
}
