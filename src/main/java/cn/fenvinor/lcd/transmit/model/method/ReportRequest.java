/*
 * Report request: an action string plus the names of the events involved.
 */
package cn.fenvinor.lcd.transmit.model.method;

import java.util.List;

/**
 * Report 请求：要上报的事件
 */
public class ReportRequest {
    public String action;
    public List<String> events;
}
