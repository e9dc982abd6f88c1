/*
 * Lazily created singleton that checks runtime permissions and calls the given callback at once
 * when nothing is left to ask for.
 */
package app.fenvinor;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测权限管理的
 */

public class PermissionRequester {
    private static PermissionRequester instance =null;
    private PermissionRequester(){};

    public static PermissionRequester getInstance(){
        if (instance==null){
            instance = new PermissionRequester();
        }
        return instance;
    }


    public void requestPermissions(Activity activity ,  String[] permissions, @NonNull PermissionCallback callback ){
        // Below Android 6.0 permissions are granted at install time, so the callback runs
        // immediately.
        if ( Build.VERSION.SDK_INT <Build.VERSION_CODES.M ) {
            callback.onGranted();
            return ;
        }
        //查找未授权的权限
        List<String> permissionList = new ArrayList<>() ;
        // An empty array leaves the list empty, so onGranted is called straight away.
        for (int i=0;i<permissions.length;i++){
            int permissionCode =  ContextCompat.checkSelfPermission(activity, permissions[i]);
            if (permissionCode != PackageManager.PERMISSION_GRANTED ){
                permissionList.add(permissions[i]);
            }
        }
        // When any permission is missing, the system dialog is started for the whole array with
        // request code 100 and the callback is not called here. The answer arrives in the
        // activity's onRequestPermissionsResult.
        if (permissionList.size()>0){
            //进行权限请求
            ActivityCompat.requestPermissions(activity, permissions, 100);
        }else {
            //说明权限都已经授权过了，直接执行。
            callback.onGranted();
        }
    }





    public interface PermissionCallback {
        void onGranted() ;
    }
}
