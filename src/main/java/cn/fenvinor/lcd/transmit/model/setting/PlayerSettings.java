package cn.fenvinor.lcd.transmit.model.setting;

/**
 * 播放器设置项，具体设置内容
 */
public class PlayerSettings {
    /**
     * 是否开启双屏
     */
    public Boolean enableDualScreen;
    /**
     * 是否开启交互（触屏）
     */
    public Boolean enableInteraction;
    /**
     * 是否自动播放HDMI输入
     */
    public Boolean autoPlayHdmiIn;
    /**
     * 是否开启同步播放
     */
    public Boolean syncPlay;
    /**
     * 播放模式
     */
    public String playMode;
    /**
     * 自动返回时间
     */
    public Integer autoBackDelay;
}
