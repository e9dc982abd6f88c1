package util.log;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

import cn.fenvinor.hdlcdapp.HDApplication;

/**
 * Writes debug and error messages to the Android log only when HDApplication.isDebuggable() is
 * true and the message is non-empty, tagging each with the caller's simple class name, method and
 * line, prefixed by TAG.
 */
public class Logger {
    //LOG TAG
    public static String TAG = "x_log";

    public static void debug(String message) {
        if (HDApplication.isDebuggable() && !TextUtils.isEmpty(message)) {
            //调用方法名称
            String tag = getCallerTag();
            Log.d(tag, message);
        }
    }

    public static void debugWithThrowable(String message, Throwable throwable) {
        if (HDApplication.isDebuggable() && !TextUtils.isEmpty(message)) {
            //调用方法名称
            String tag = getCallerTag();
            Log.d(tag, message, throwable);
        }
    }

    public static void error(String message, Throwable throwable) {
        if (HDApplication.isDebuggable() && !TextUtils.isEmpty(message)) {
            //调用方法名称
            String tag = getCallerTag();
            Log.e(tag, message, throwable);
        }
    }


    //获取调用日志打印的方法
    private static String getCallerTag() {
        // Index 2 skips this method and the Logger method that called it, so this works only when
        // called directly from debug, debugWithThrowable or error; a null or empty TAG leaves the
        // tag unprefixed.
        StackTraceElement element = new Throwable().getStackTrace()[2];
        String className = element.getClassName();
        // strip package name
        className = className.substring(className.lastIndexOf(".") + 1);
        //tag
        String tag = String.format(Locale.getDefault(), "%s.%s(L:%d)", className, element.getMethodName(),
                element.getLineNumber());
        // 给tag加上全局定义的前缀
        return !TextUtils.isEmpty(TAG) ? TAG + ":" + tag : tag;
    }
}
