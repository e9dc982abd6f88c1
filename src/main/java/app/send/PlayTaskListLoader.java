/*
 * Converts several PlayTaskNode entries into PlayTasks on a background thread, using the app root
 * directory, and hands the list and an error code to a callback on the main thread. Conversion
 * stops at the first failure, so the list holds only the tasks converted before it, and errorCode
 * holds that failure's file error code. If every node converts, or none is given, errorCode is 0.
 * The callback is held weakly: once it has been collected, nothing is delivered.
 */
package app.send;

import android.os.AsyncTask;

import app.display.text.PlayTaskConverter;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.transmit.model.playtask.PlayTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lcd.control.ErrorMessages;
import util.FileUtil;

public class PlayTaskListLoader extends AsyncTask<PlayTaskNode, Object, List<PlayTask>> {

    public interface TasksCallback {
        void onTasksLoaded(int errorCode, List<PlayTask> tasks);
    }

    private WeakReference<TasksCallback> callbackRef;
    private int errorCode;

    public PlayTaskListLoader(TasksCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected List<PlayTask> doInBackground(PlayTaskNode... params) {
        List<PlayTask> tasks = new ArrayList<>();
        String rootDir = FileUtil.getRootDir(HDApplication.getContext());
        // The root directory is created before any node is converted with it.
        FileUtil.createDir(rootDir);
        for (PlayTaskNode task : params) {
            PlayTaskConverter converter = new PlayTaskConverter();
            PlayTask playTask = converter.convertInDir(task, rootDir, false);
            if (!converter.isSuccess()) {
                errorCode = ErrorMessages.toFileErrorCode(converter.getErrorCode());
                break;
            }
            // Reset after each success, so only the outcome of the last node tried is reported.
            errorCode = 0;
            tasks.add(playTask);
        }
        return tasks;
    }

    @Override
    protected void onPostExecute(List<PlayTask> tasks) {
        TasksCallback callback = callbackRef == null ? null : callbackRef.get();
        if (callback != null) {
            callback.onTasksLoaded(errorCode, tasks);
        }

    }

}
