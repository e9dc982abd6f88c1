/*
 * Mutable settings for one transition, read by TransitionEffect on each start. The effect type is
 * 0 to 15, or 100 for a random pick. Duration and holdEnd are in milliseconds from the start of
 * the transition. Two flags control whether the previous frame is hidden and whether the bitmap is
 * fitted with its aspect ratio kept.
 */
package app.display.effect;

public class TransitionParams {
    private int duration;
    private int effectType;
    private int holdEnd;
    private boolean centerCrop;
    private boolean suppressPrev;

    public int getHoldEnd() {
        return holdEnd;
    }

    public int getEffectType() {
        return effectType;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isSuppressPrev() {
        return suppressPrev;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public void setSuppressPrev(boolean suppressPrev) {
        this.suppressPrev = suppressPrev;
    }

    public void setHoldEnd(int holdEnd) {
        this.holdEnd = holdEnd;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCenterCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
    }


}
