/*
 * Public-field record for one downloadable resource: path, int size, md5, preview path and
 * descriptive strings.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class DownloadSourceServerModel {
    //下载地址
    public String path;
    //大小
    public int size;
    public String desc;
    //资源附带图片地址路径
    public String preview;
    public String md5;
    public String duration;
    public String pixel;
    public String name;
    public String type;
}
