package cn.fenvinor.hdlcdapp.entity.model;

/**
 * A resource file of the download server as the app keeps it: the server's record and whether
 * it is on the phone or downloading.
 */
public class DownloadSourceModel {
    public DownloadSourceServerModel source;
    public boolean localFile;
    public boolean downloading;
}
