package cn.fenvinor.lcd.transmit.model.report;

/**
 * 安全相关信息
 */
public class SecurityInfo {
    /**
     * wifi AP密码是否简单，true表示密码太简单
     */
    public boolean wifiPasswordSimple;
    /**
     * 设备解锁机制是否开启，真表示开启解锁机制
     */
    public boolean deviceLockEnabled;
}
