/*
 * Builds time-switch view data on top of TimeSwitchModel: a list of items, each an enable flag
 * plus a start and end Calendar. The no-argument constructor seeds four disabled items. The other
 * constructors leave the list to the caller or to lazy creation in addItem and getViewModels.
 */
package com.fenvinor.applibs.entity.model.fullcolor;

import com.fenvinor.applibs.entity.AbstractCard;
import com.fenvinor.applibs.entity.model.TimeSwitchModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@Deprecated
public class TimeSwitchViewModel extends TimeSwitchModel {


    List<TimeSwitchItemViewModel> viewModels;

    /**
     * Creates the list on first use; contains relies on equals, which TimeSwitchItemViewModel does
     * not override here, so only the very same instance is skipped as a duplicate, while two items
     * with equal times are both kept.
     */
    public void addItem(TimeSwitchItemViewModel timeSwitchItemViewModel) {
        if (viewModels == null) {
            viewModels = new ArrayList<>();
        }
        if (!viewModels.contains(timeSwitchItemViewModel)) {
            viewModels.add(timeSwitchItemViewModel);
        }
    }

    /**
     * Returns a non-null live list, creating an empty one if the field is null, including after a
     * constructor or setter stored null; edits by the caller change this model.
     */
    public List<TimeSwitchItemViewModel> getViewModels() {
        if (viewModels == null) {
            viewModels = new ArrayList<>();
        }
        return viewModels;
    }

    public void setViewModels(List<TimeSwitchItemViewModel> viewModels) {
        if (this.viewModels == null) {
            this.viewModels = new ArrayList<>();
        }
        this.viewModels = viewModels;
    }

    //region 构造方法
    public TimeSwitchViewModel(AbstractCard card, boolean isFirst) {
        // Leaves viewModels null; the first addItem or getViewModels call creates it.
        super(card, isFirst);
    }

    public TimeSwitchViewModel(boolean mFirst, List<TimeSwitchItemViewModel> viewModels) {
        super(mFirst);
        this.viewModels = viewModels;
    }

    public TimeSwitchViewModel() {
        viewModels = new ArrayList<>(4);
        // Starts from the current moment and sets the HOUR and MINUTE fields to zero; other
        // fields, such as the date and seconds, keep their current values.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        // Each item gets its own copies of this Calendar as start and end, so changing the time
        // of one changes no other item.
        TimeSwitchItemViewModel viewModel1 = new TimeSwitchItemViewModel(false, (Calendar) calendar.clone(), (Calendar) calendar.clone());
        TimeSwitchItemViewModel viewModel2 = new TimeSwitchItemViewModel(false, (Calendar) calendar.clone(), (Calendar) calendar.clone());
        TimeSwitchItemViewModel viewModel3 = new TimeSwitchItemViewModel(false, (Calendar) calendar.clone(), (Calendar) calendar.clone());
        TimeSwitchItemViewModel viewModel4 = new TimeSwitchItemViewModel(false, (Calendar) calendar.clone(), (Calendar) calendar.clone());
        viewModels.add(viewModel1);
        viewModels.add(viewModel2);
        viewModels.add(viewModel3);
        viewModels.add(viewModel4);
    }
    //endregion

    public static class TimeSwitchItemViewModel implements Serializable {

        /**
         * Disabled unless the constructor or setEnable says otherwise; the Calendars are stored as
         * passed, so a caller holding the same Calendar still sees and causes changes.
         */
        private boolean isEnable = false;
        private java.util.Calendar startTime;
        private java.util.Calendar endTime;

        public TimeSwitchItemViewModel(boolean isEnable, java.util.Calendar mStartTime, java.util.Calendar mEndTime) {
            this.isEnable = isEnable;
            this.startTime = mStartTime;
            this.endTime = mEndTime;
        }

        public Calendar getEndTime() {
            return endTime;
        }

        public boolean getIsEnable() {
            return isEnable;
        }

        public Calendar getStartTime() {
            return startTime;
        }

        public void setEnable(boolean enable) {
            isEnable = enable;
        }

        public void setEndTime(Calendar endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(Calendar startTime) {
            this.startTime = startTime;
        }
    }

}
