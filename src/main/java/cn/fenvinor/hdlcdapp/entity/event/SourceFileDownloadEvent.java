/*
 * Reports a download outcome; success and error both start false and errMsg starts empty, so an
 * unset event reads as neither result.
 */
package cn.fenvinor.hdlcdapp.entity.event;

import cn.fenvinor.hdlcdapp.entity.model.DownloadSourceModel;

/**
 * @describe：资源文件下载完成
 */
public class SourceFileDownloadEvent {
    public DownloadSourceModel sourceModel;
    public boolean success=false;
    public boolean error=false;
    public String errMsg="";
}
