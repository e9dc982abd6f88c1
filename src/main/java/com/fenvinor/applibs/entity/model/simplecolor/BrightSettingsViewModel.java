/*
 * Holds brightness settings on top of BrightModel: an overall percent and a list of
 * BrightItemViewModel entries, each an enable flag, a time and a percent. Some constructors seed
 * three disabled items timed at the current moment with 100 percent. Another takes the list from
 * the caller, and the (type, percent) constructor leaves the list null. Each constructor also
 * picks the BrightType passed to BrightModel.
 */
package com.fenvinor.applibs.entity.model.simplecolor;

import com.fenvinor.applibs.entity.AbstractCard;
import com.fenvinor.applibs.entity.model.BrightModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BrightSettingsViewModel extends BrightModel {

    private int percent;
    private List<BrightItemViewModel> viewModels;

    public int getPercent() {
        return percent;
    }

    public List<BrightItemViewModel> getViewModels() {
        return viewModels;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setViewModels(List<BrightItemViewModel> viewModels) {
        this.viewModels = viewModels;
    }

    /**
     * Uses BrightType.Default with overall percent 100, and seeds three identical disabled items.
     */
    public BrightSettingsViewModel() {
        super(BrightType.Default);

        List<BrightItemViewModel> items = new ArrayList<>();

        // Each call to Calendar.getInstance().getTime() reads the clock anew, so the three times
        // can differ by a few milliseconds.
        BrightItemViewModel model1 = new BrightItemViewModel(false, Calendar.getInstance().getTime(), 100);

        BrightItemViewModel model2 = new BrightItemViewModel(false, Calendar.getInstance().getTime(), 100);

        BrightItemViewModel model3 = new BrightItemViewModel(false, Calendar.getInstance().getTime(), 100);

        items.add(model1);
        items.add(model2);
        items.add(model3);
        percent = 100;

        viewModels = items;
    }

    /**
     * Leaves viewModels null, so getViewModels returns null until setViewModels is called.
     */
    public BrightSettingsViewModel(BrightModel.BrightType type, int percent) {
        super(type);
        this.percent = percent;
    }

    public BrightSettingsViewModel(AbstractCard card, BrightModel.BrightType type, int percent, List<BrightItemViewModel> list) {
        super(type, card);
        this.percent = percent;
        this.viewModels = list;
    }

    public BrightSettingsViewModel(AbstractCard card) {
        // Unlike the no-argument constructor, this one selects BrightType.Auto, though it seeds
        // the same three items and percent 100.
        super(BrightModel.BrightType.Auto, card);

        List<BrightItemViewModel> items = new ArrayList<>();

        BrightItemViewModel model1 = new BrightItemViewModel(false, Calendar.getInstance().getTime(), 100);

        BrightItemViewModel model2 = new BrightItemViewModel(false, Calendar.getInstance().getTime(), 100);

        BrightItemViewModel model3 = new BrightItemViewModel(false, Calendar.getInstance().getTime(), 100);

        items.add(model1);
        items.add(model2);
        items.add(model3);
        this.percent = 100;
        viewModels = items;
    }

    /**
     * Default type; the overall percent comes from the argument, yet each seeded item still holds
     * 100.
     */
    public BrightSettingsViewModel(AbstractCard card, int percent) {
        super(BrightModel.BrightType.Default, card);
        this.percent = percent;

        List<BrightItemViewModel> items = new ArrayList<>();

        BrightItemViewModel model1 = new BrightItemViewModel(false, Calendar.getInstance().getTime(), 100);

        BrightItemViewModel model2 = new BrightItemViewModel(false, Calendar.getInstance().getTime(), 100);

        BrightItemViewModel model3 = new BrightItemViewModel(false, Calendar.getInstance().getTime(), 100);

        items.add(model1);
        items.add(model2);
        items.add(model3);

        viewModels = items;
    }

    /**
     * Non-static inner class, so every item holds a reference to its enclosing
     * BrightSettingsViewModel and must be created from one, e.g. outer.new
     * BrightItemViewModel(...). It has no setters, so its values are fixed at construction.
     */
    public class BrightItemViewModel implements Serializable {
        private boolean isEnable;
        private Date time;
        private int percent;

        public BrightItemViewModel(boolean isEnable, Date time, int percent) {
            this.isEnable = isEnable;
            this.time = time;
            this.percent = percent;
        }


        public boolean getIsEnable() {
            return isEnable;
        }

        public int getPercent() {
            return percent;
        }

        public Date getTime() {
            return time;
        }
    }
}
