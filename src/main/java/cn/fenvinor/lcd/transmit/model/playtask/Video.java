package cn.fenvinor.lcd.transmit.model.playtask;

public class Video {
    public String video;
    /**
     * keepAspectRatio is false when it is not set.
     */
    public boolean keepAspectRatio;
    public int duration;
}
