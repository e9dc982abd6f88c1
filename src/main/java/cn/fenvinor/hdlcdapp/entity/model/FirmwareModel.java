/*
 * Public-field holder for one firmware item; list is typed as Object, so callers must cast its
 * elements.
 */
package cn.fenvinor.hdlcdapp.entity.model;

import java.util.List;

public class FirmwareModel {
    public List<Object> list;
    public String updateLog;        //固件更新的日志
    public String version;          //固件的版本号
    public boolean common;          //是否为普通固件
    public int progress;            //固件下载进度
    public String filePath;     //升级文件路径
}
