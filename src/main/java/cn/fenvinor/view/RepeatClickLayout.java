/*
 * A frame layout that turns a held press into repeated clicks. A press schedules a message for 500
 * ms later; each message performs a click and schedules the next one 200 ms later. Release or
 * cancel removes any pending message. A quick tap gives one click on release, but once a repeat
 * has fired, release adds no extra click. The handler holds the layout through a WeakReference, so
 * a queued message does not keep a discarded layout reachable.
 */
package cn.fenvinor.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class RepeatClickLayout extends FrameLayout {
    private Handler handler;
    /**
     * True once a repeat click has fired during the current press; cleared on each ACTION_DOWN.
     */
    private boolean repeated;

    public RepeatClickLayout(@NonNull Context context) {
        super(context);
        setupHandler();
    }

    public RepeatClickLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupHandler();
    }

    public RepeatClickLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupHandler();
    }

    private void setupHandler() {
        handler = new RepeatClickHandler(this);
    }

    private void triggerRepeatClick() {
        repeated = true;
        performClick();
        // Removing before sending keeps at most one message of this kind queued.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 200L);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                repeated = false;
                handler.removeMessages(1);
                // Example: a press held for 1 second clicks at 500, 700 and 900 ms; the release at
                // 1000 ms removes the next message and adds no click.
                handler.sendEmptyMessageDelayed(1, 500L);
                setPressed(true);
                break;

            case MotionEvent.ACTION_UP:
                if (!repeated) {
                    performClick();
                }
                // fall through: release handling is shared with cancel
            case MotionEvent.ACTION_CANCEL:
                handler.removeMessages(1);
                setPressed(false);
                break;
        }

        // Returning true for every event keeps this view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    private static class RepeatClickHandler extends Handler {
        private WeakReference<RepeatClickLayout> layoutRef;

        public RepeatClickHandler(RepeatClickLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            RepeatClickLayout layout = layoutRef.get();
            // If the layout has been garbage-collected, the message is dropped.
            if (layout == null) {
                return;
            }

            if (msg.what == 1) {
                layout.triggerRepeatClick();
            }
        }
    }
}
