/*
 * Base for views that show one widget node and report when its play time is up. scheduleTimeout
 * posts a delayed timeout message to a main-looper handler, cancelTimer and release remove it, and
 * onMessage calls the finished listener. pause, resume and resumeSilently only flip the paused
 * flag here.
 */
package cn.fenvinor.lcd.display.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;

import cn.fenvinor.lcd.display.model.WidgetNode;

import java.lang.ref.WeakReference;

@SuppressLint("ViewConstructor")
public abstract class WidgetView<T extends WidgetNode> extends FrameLayout implements WidgetContracts.WidgetContract<T> {
    protected boolean paused;
    protected WidgetFinishedListener finishedListener;
    protected WidgetContracts.HostContract host;
    protected Handler handler;

    public WidgetView(Context context, WidgetContracts.HostContract host) {
        super(context);
        this.host = host;
        handler = new WidgetHandler(this);
    }

    // Message 65281 signals that the widget's play duration has elapsed.
    protected void cancelTimer() {
        handler.removeMessages(65281);
    }

    protected void onMessage(Message msg) {
        if (msg.what == 65281) {
            handler.removeMessages(65281);
            // The listener is read at delivery time, so a release before the delay ends stops the
            // call.
            if (finishedListener != null) {
                finishedListener.onFinished(this);
            }
        }
    }

    public boolean acceptsNode(WidgetNode node) {
        return false;
    }

    public abstract T getModel();

    public void onUpdateData() {
        Log.d("WidgetView", "onUpdateData::");
    }

    public void pause() {
        paused = true;
    }

    public void release() {
        // Clears the listener as well as the timer, so no finished call follows a release.
        finishedListener = null;
        cancelTimer();
    }

    public void resume() {
        paused = false;
    }

    public void resumeSilently(int position) {
        paused = false;
    }

    protected void scheduleTimeout() {
        // Duration is in seconds, so 5 posts the message 5000 ms later; an earlier timeout is
        // removed first, leaving only the latest pending.
        int duration = getModel().getDuration() * 1000;
        handler.removeMessages(65281);
        handler.sendEmptyMessageDelayed(65281, duration);
    }

    public void setCallback(WidgetFinishedListener listener) {
        this.finishedListener = listener;
    }

    public abstract void setModel(T widget);

    private static class WidgetHandler extends Handler {
        /**
         * Held weakly so a queued delayed message does not keep the view alive; if the view is
         * gone the message is dropped.
         */
        private WeakReference<WidgetView> viewRef;

        public WidgetHandler(WidgetView view) {
            // The main looper makes onMessage, and so the finished callback, run on the UI thread.
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            WidgetView view = viewRef.get();
            if (view != null) {
                view.onMessage(msg);
            }
        }
    }

    public interface WidgetFinishedListener {
        void onFinished(WidgetContracts.WidgetContract widget);
    }
}
