/*
 * Configures the three lists as hours 0 to 23, minutes 0 to 59 and seconds 0 to 59, with ":"
 * separators, and stores each list's value when it settles. Each getter returns 0 until its list
 * has reported.
 */
package cn.fenvinor.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;

public class TimePickerView extends ThreeListView{
    private int hour, minute, second;

    public TimePickerView(Context context) {
        super(context);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupData() {
        firstAdapter.setRange(0, 23);
        secondAdapter.setRange(0, 59);
        thirdAdapter.setRange(0, 59);
        setSplitText(":");
    }

    @Override
    protected void onFirstListScrolled(int position) {
        // The value is stored before calling super, so the data-change listener already sees the
        // new hour through getHour.
        hour = firstAdapter.getItem(position);
        super.onFirstListScrolled(position);
    }

    @Override
    protected void onSecondListScrolled(int position) {
        minute = secondAdapter.getItem(position);
        super.onSecondListScrolled(position);
    }

    @Override
    protected void onThirdListScrolled(int position) {
        second = thirdAdapter.getItem(position);
        super.onThirdListScrolled(position);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

}
