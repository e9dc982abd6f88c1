package cn.fenvinor.hdlcdapp.entity.model;

/**
 * A resource file of the download server as the app keeps it (SourceFileDownloadEvent names it;
 * nothing fills it yet).
 */
public class DownloadSourceModel {
}
