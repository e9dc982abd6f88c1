/*
 * Adapts AsyncTask2 to a compute-then-post pattern: process runs doInBackground on the pool thread
 * and delivers its result to the handler as a Message tagged with what.
 */
package task;

import android.os.Handler;
import android.os.Message;

public abstract class HandlerTask<Params, Result> extends AsyncTask2<Params> {
    protected Handler handler;
    protected int what;

    public HandlerTask(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public final void process(Params param) {
        Result result = doInBackground(param);
        // The result is dropped whenever isRunning reports true.
        if (!isRunning()) {
            sendResult(result);
        }
    }

    /**
     * 发送结果到对应Handler
     *
     * @param result 需要携带的结果集
     */
    protected void sendResult(Result result) {
        // Without a handler the result is discarded.
        if (handler == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = what;
        message.obj = result;
        handler.sendMessage(message);
    }

    /**
     * 后台处理数据的方法，运行在子线程中
     *
     * @return result
     */
    protected abstract Result doInBackground(Params param);
}
