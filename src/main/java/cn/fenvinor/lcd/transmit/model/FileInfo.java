package cn.fenvinor.lcd.transmit.model;

/**
 * One file sent to the player: play task resources, screen parameter files and upgrade packages.
 */
public class FileInfo {
    /**
     * 资源文件名（MD5 + 扩展名）
     */
    public String name;
    /**
     * 本地文件路径
     */
    public String path;
    /**
     * 文件大小
     */
    public long size;
    /**
     * 文件MD5
     */
    public String md5;
    /**
     * 文件类型：1 图片，2 视频，3 背景音乐，5 字体，6 升级包，8 屏参文件
     */
    public int type;
}
