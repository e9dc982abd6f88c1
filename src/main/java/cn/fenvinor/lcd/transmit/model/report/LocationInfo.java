package cn.fenvinor.lcd.transmit.model.report;

/**
 * 设备地理位置信息
 */
public class LocationInfo {
    /**
     * 设备纬度，内容为空表示无效
     */
    public String latitude;

    /**
     * 设备经度，内容为空表示无效
     */
    public String longitude;

    /**
     * 设备位置信息发生变化的时间戳
     */
    public long timestamp;

}
