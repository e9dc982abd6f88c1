/*
 * Upgrade request: a target string, the package file description and a progress flag.
 */
package cn.fenvinor.lcd.transmit.model.method;

import cn.fenvinor.lcd.transmit.model.FileInfo;

/**
 * Upgrade 请求
 */
public class UpgradeRequest {
    public String target;
    public FileInfo file;
    public boolean reportProgress;
}
