package cn.fenvinor.lcd.transmit.model.setting;

/**
 * 重要设置信息
 */
public class AdvancedSettings {
    /**
     * 设备名称
     */
    public String deviceName;
    /**
     * 屏幕旋转角度
     */
    public String screenRotation;
    /**
     * 同步播放
     */
    public String syncPlay;
    /**
     * 存储位置
     */
    public String storageLocation;
}
