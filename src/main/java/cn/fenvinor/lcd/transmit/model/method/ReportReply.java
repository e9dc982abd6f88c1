/*
 * Report reply holding event items, each pairing an event name with untyped data.
 */
package cn.fenvinor.lcd.transmit.model.method;

import java.util.List;

/**
 * Report 应答：事件列表，data 按事件名解析
 */
public class ReportReply {
    public List<ReportItem> events;

    public static class ReportItem {
        public String event;
        public Object data;
    }
}
