/*
 * ScreenParam request: the parameter file's description plus a progress-reporting flag.
 */
package cn.fenvinor.lcd.transmit.model.method;

import cn.fenvinor.lcd.transmit.model.FileInfo;

/**
 * ScreenParam 请求
 */
public class ScreenParamRequest {
    public FileInfo paramFile;
    public boolean reportProgress;
}
