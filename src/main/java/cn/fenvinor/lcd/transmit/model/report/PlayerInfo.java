package cn.fenvinor.lcd.transmit.model.report;

/**
 * 播放器信息
 */
public class PlayerInfo {
    /**
     * 播放状态
     */
    public final static String STATE_PLAYING = "Playing";
    /**
     * 暂停状态
     */
    public final static String STATE_PAUSE = "Pause";
    /**
     * 无节目内容状态
     */
    public final static String STATE_NO_PROGRAM = "NoProgram";
    /**
     * 停止状态
     */
    public final static String STATE_STOP = "Stop";
    /**
     * 当前播放节目标识，为空代表还未开始播放
     */
    public String currentProgram;
    /**
     * 当前播放任务标识，为空代表还未开始播放
     */
    public String currentPlayTask;
    /**
     * 当前播放器状态，取值为本类的STATE_*常量
     */
    public String playState;
}
