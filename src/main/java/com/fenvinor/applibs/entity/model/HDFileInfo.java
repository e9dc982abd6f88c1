/*
 * Records a file's absolute path, MD5, byte length and a caller's key at construction. For a null
 * or missing file only exists is set (false), leaving key, path and md5 null and length 0.
 */
package com.fenvinor.applibs.entity.model;

import android.util.Log;

import app.display.text.Md5Utils;

import java.io.File;

public class HDFileInfo {
    public String key;//文件标识
    public String path;//文件路径
    public String md5;//文件md5
    public long length;//文件大小
    public boolean exists;//文件是否存在
    public String uri = "unknow";//文件上传地址
    public HDFileInfo(File file){
        this(file,"");
    }
    public HDFileInfo(File file, String key){
        if(file != null && file.exists()){
            this.key = key;
            path = file.getAbsolutePath();
            md5 = getFileMD5(file);
            length = getFileSize(file);
            exists = true;
        }else{
            exists = false;
        }
    }

    private static String getFileMD5(File file){
        return Md5Utils.md5File(file);
    }

    /**
     * The constructor has already checked that the file exists, so -1 and the log appear only if
     * the file disappears in between.
     */
    private static long getFileSize(File file){
        if(file != null && file.exists()){
            return file.length();
        }
        Log.e("HDFileInfo","file is not exists");
        return -1;
    }
}
