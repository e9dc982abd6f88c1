package com.fenvinor.applibs.entity.model;

import com.fenvinor.applibs.entity.AbstractCard;

import java.io.Serializable;

/**
 * Base of the timed screen on/off switch models: whether the switch is enabled, and for which card.
 */
public class TimeSwitchModel implements Serializable {
    private AbstractCard card;
    private boolean isEnable;

    /**
     * With no arguments the switch is off and the card is null; the one-argument form also leaves
     * the card null.
     */
    public TimeSwitchModel() {
    }

    public TimeSwitchModel(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public TimeSwitchModel(AbstractCard card, boolean isEnable) {
        this.card = card;
        this.isEnable = isEnable;
    }

    public boolean getIsEnable() {
        return isEnable;
    }
}
