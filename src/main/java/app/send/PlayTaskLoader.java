/*
 * Converts a single PlayTaskNode into a PlayTask on a background thread, using the app root
 * directory, and reports it to a weakly held callback on the main thread. Only params[0] is read,
 * so at least one node must be passed. The task is delivered even when conversion failed, so the
 * callback has to check errorCode: 0 means success, anything else is the converter's error mapped
 * to a file error code.
 */
package app.send;

import android.os.AsyncTask;

import app.display.text.PlayTaskConverter;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.transmit.model.playtask.PlayTask;

import java.lang.ref.WeakReference;

import lcd.control.ErrorMessages;
import util.FileUtil;

public class PlayTaskLoader extends AsyncTask<PlayTaskNode, Object, PlayTask> {

    public interface TaskCallback {
        void onTaskLoaded(int errorCode, PlayTask task);
    }

    private WeakReference<TaskCallback> callbackRef;
    private int errorCode;

    public PlayTaskLoader(TaskCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected PlayTask doInBackground(PlayTaskNode... params) {
        PlayTaskNode taskInfo = params[0];
        PlayTaskConverter converter = new PlayTaskConverter();
        PlayTask task = converter.convert(taskInfo, FileUtil.getRootDir(HDApplication.getContext()));
        if (converter.isSuccess()) {
            errorCode = 0;
        } else {
            errorCode = ErrorMessages.toFileErrorCode(converter.getErrorCode());
        }
        return task;
    }

    @Override
    protected void onPostExecute(PlayTask task) {
        TaskCallback callback = callbackRef == null ? null : callbackRef.get();
        if (callback != null) {
            callback.onTaskLoaded(errorCode, task);
        }

    }

}
