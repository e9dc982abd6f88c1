/*
 * Play task header: name, uuid, timestamp, a clear-old flag, its programs and the files they use.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

import cn.fenvinor.lcd.transmit.model.FileInfo;

import java.util.List;

/**
 * 节目单：发送给播放器的节目及其资源文件
 */
public class PlayTask {
    public String name;
    public String uuid;
    public long timestamp;
    public boolean clearOld;
    public List<Program> programs;
    public List<FileInfo> files;
}
