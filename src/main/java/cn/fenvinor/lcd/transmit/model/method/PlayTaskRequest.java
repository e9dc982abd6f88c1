/*
 * PlayTask request: the play task itself plus a flag asking for progress reports.
 */
package cn.fenvinor.lcd.transmit.model.method;

import cn.fenvinor.lcd.transmit.model.playtask.PlayTask;

/**
 * PlayTask 请求
 */
public class PlayTaskRequest {
    public PlayTask playTask;
    public boolean reportProgress;
}
