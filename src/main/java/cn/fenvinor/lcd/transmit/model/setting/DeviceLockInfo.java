package cn.fenvinor.lcd.transmit.model.setting;

/**
 * 设备锁相关信息
 */
public class DeviceLockInfo {
    /**
     * 是否开启设备锁,false 表示不开启，true表示开启
     */
    public boolean enable;
    /**
     * 解锁密码
     */
    public String password;
}
