/*
 * Adds open and close times to the enable flag held by TimeSwitchModel; SwitchParams.syncFromModel
 * reads these times as seconds of day.
 */
package com.fenvinor.applibs.entity.model.simplecolor;

import com.fenvinor.applibs.entity.AbstractCard;
import com.fenvinor.applibs.entity.model.TimeSwitchModel;

import java.util.Calendar;

public class TimeSwitchViewModel extends TimeSwitchModel {
    private Calendar openTime, closeTime;

    /**
     * Sets the open time to 10:00 and the close time to 23:00 of the current day, using the
     * 24-hour field with minutes, seconds and milliseconds cleared.
     */
    public TimeSwitchViewModel() {
        super(false);
        openTime = Calendar.getInstance();
        openTime.set(Calendar.HOUR_OF_DAY, 10);
        openTime.set(Calendar.MINUTE, 0);
        openTime.set(Calendar.SECOND, 0);
        openTime.set(Calendar.MILLISECOND, 0);
        closeTime = Calendar.getInstance();
        closeTime.set(Calendar.HOUR_OF_DAY, 23);
        closeTime.set(Calendar.MINUTE, 0);
        closeTime.set(Calendar.SECOND, 0);
        closeTime.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Leaves both times null, so getOpenTime and getCloseTime return null for objects built this
     * way.
     */
    public TimeSwitchViewModel(boolean isEnable) {
        super(isEnable);

    }

    /**
     * Stores the given Calendars by reference, so later changes the caller makes to them show
     * through this object.
     */
    public TimeSwitchViewModel(boolean isEnable, Calendar openTime, Calendar closeTime) {
        super(isEnable);
        this.openTime = openTime;
        this.closeTime = closeTime;
    }

    /**
     * Works like the previous constructor but also passes the card to TimeSwitchModel, whose
     * constructor takes the card before the flag.
     */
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
