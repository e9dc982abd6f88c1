package cn.fenvinor.lcd.transmit.model.report;

/**
 * 存储空间信息
 */
public class StorageInfo {
    /**
     * 已使用存储空间
     */
    public long usedSpace;
    /**
     * 可用存储空间
     */
    public long availableSpace;
    /**
     * 总存储空间
     */
    public long totalSpace;
}
