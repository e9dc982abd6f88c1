package cn.fenvinor.lcd.transmit.model.method;

/**
 * Upgrade 应答：100 请求文件，102 升级完成
 */
public class UpgradeReply {
    /**
     * Only 100 and 102 are named, and 102 means the upgrade has finished.
     */
    public int state;
}
