package cn.fenvinor.lcd.transmit.model;

/**
 * Reply part of a message: the result name and the module's data.
 */
public class ResultData {
    /**
     * 结果名称，如 kSuccess
     */
    public String result;
    /**
     * 应答数据
     */
    public Object data;
}
