/*
 * Get request body; list carries the names of the settings requested.
 */
package cn.fenvinor.lcd.transmit.model.method;

import java.util.List;

/**
 * Get 请求：要读取的设置项名称
 */
public class GetRequest {
    public List<String> list;
}
