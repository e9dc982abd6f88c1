/*
 * An on/off toggle drawn from three bitmaps: an off track, an on track and a thumb. A finger
 * release flips the state and starts a background thread that moves the thumb in 5-pixel steps and
 * asks for redraws. While it runs, onDraw shows the on track left of the thumb and the off track
 * right of it. At the end the thread posts a message to a Handler bound to the thread that built
 * the view; that handler clears the sliding flag and reports the new value to the listener.
 */
package cn.fenvinor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CustomSwitch extends View {
    Bitmap offBitmap;
    Bitmap onBitmap;
    Bitmap triggerBitmap;
    private CustomSwitch self;
    private Handler handler;
    /**
     * 0 is off, 1 is on, and 2 means a slide is running with the thumb drawn at thumbX.
     */
    private int state = 0;
    private int width = 0;
    private int height = 0;
    private int thumbWidth = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Centre of the thumb in pixels during a slide. It is written by the animation thread and read
     * by onDraw.
     */
    private int thumbX = 0;
    private boolean sliding = false;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomSwitch switchView, boolean isChecked);
    }

    private OnCheckedChangeListener checkedListener = null;

    public CustomSwitch(Context context) {
        this(context, null);
    }

    private void initView() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // -1 marks the end of a slide. Handling it here means the listener runs on the
                // Handler's thread, not the animation thread.
                if (msg.what == -1) {
                    sliding = false;
                    if (checkedListener != null) {
                        checkedListener.onCheckedChanged(
                                self, state == 1);
                    }
                }
                super.handleMessage(msg);
            }
        };

        loadBitmaps();
        // The switch's size comes from the on-track bitmap, so loadBitmaps must run first.
        // setLayoutParams then forces this size.
        width = onBitmap.getWidth();
        height = onBitmap.getHeight();
        thumbWidth = triggerBitmap.getWidth();
        self = this;
        setOnTouchListener(new SwitchTouchListener());
    }

    private void loadBitmaps() {
        Resources resources = getResources();

        offBitmap = BitmapFactory.decodeResource(resources, R.drawable.switch_off_bg);
        onBitmap = BitmapFactory.decodeResource(resources, R.drawable.switch_on_bg);
        triggerBitmap = BitmapFactory.decodeResource(resources, R.drawable.switch_trigger);
    }

    public void drawBitmapPart(Canvas canvas, Rect src, Rect dst, Bitmap bitmap) {
        if (dst == null) {
            dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        canvas.drawBitmap(bitmap, src, dst, new Paint());
    }

    public boolean isChecked() {
        return state == 1;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (state == 0) {
            drawBitmapPart(canvas, null, null, offBitmap);
            drawBitmapPart(canvas, null, null, triggerBitmap);
            paint.setColor(Color.rgb(0x69, 0x69, 0x69));
            canvas.translate(thumbWidth, 0);
        } else if (state == 1) {
            drawBitmapPart(canvas, null, null, onBitmap);

            int count = canvas.save();
            canvas.translate(width - thumbWidth, 0);
            drawBitmapPart(canvas, null, null, triggerBitmap);
            paint.setColor(Color.WHITE);
            canvas.restoreToCount(count);
        } else {
            // With width 100 and thumb 40, this sets 1 only when thumbX is exactly 80, and 0
            // otherwise. The animation thread sets 2 again on its next step.
            state = thumbX == (width - thumbWidth / 2) ? 1 : 0;

            // Left of thumbX comes from the on track and the rest from the off track at the same
            // x, so the two halves meet under the thumb.
            drawBitmapPart(canvas, new Rect(0, 0, thumbX, height),
                    new Rect(0, 0, thumbX, height), onBitmap);

            paint.setColor(Color.WHITE);
            int count = canvas.save();
            canvas.translate(thumbX, 0);
            drawBitmapPart(canvas, new Rect(thumbX, 0, width, height),
                    new Rect(0, 0, width - thumbX, height), offBitmap);
            canvas.restoreToCount(count);

            count = canvas.save();
            canvas.clipRect(thumbX, 0, width, height);
            canvas.translate(thumbWidth, 0);
            paint.setColor(Color.rgb(0x69, 0x69, 0x69));
            canvas.restoreToCount(count);

            count = canvas.save();
            // Offset by half the thumb so that it is centred on thumbX.
            canvas.translate(thumbX - thumbWidth / 2, 0);
            drawBitmapPart(canvas, null, null, triggerBitmap);
            canvas.restoreToCount(count);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setChecked(boolean checked) {
        state = checked ? 1 : 0;
        invalidate();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Whatever size the caller requests is replaced by the bitmap size read in initView.
        params.width = width;
        params.height = height;
        super.setLayoutParams(params);
    };

    private class SwitchTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && !sliding) {
                sliding = true;
                state = Math.abs(state - 1);
                // Positions are thumb centres. With width 100 and thumb 40, the thumb slides from
                // 20 to 80 when switching on and from 80 to 20 when switching off.
                int start = thumbWidth / 2;
                int endX = width - thumbWidth / 2;
                if (state == 0) {
                    start = width - thumbWidth / 2;
                    endX = thumbWidth / 2;
                }
                // The slide runs on a new thread; taps are ignored until it has finished.
                SlideAnimator animator = new SlideAnimator(start, endX, 1, handler);
                new Thread(animator).start();
            }

            return true;
        }
    }

    private class SlideAnimator implements Runnable {
        private int startX;
        private int endX;
        private int animate;
        private Handler handler;

        public SlideAnimator(float startX, float endX, int animate, Handler handler) {
            this.startX = (int)startX;
            this.endX = (int)endX;
            this.animate = animate;
            this.handler = handler;
        }

        @Override
        public void run() {
            int step = endX > startX ? 5 : -5;
            // With animate 0 this requests a single redraw in the sliding state and does not move
            // the thumb.
            if (animate == 0) {
                state = 2;
                postInvalidate();
            } else {
                int xx = startX + step;
                // Stops once within 5 px of the end. From 20 to 80 it shows thumbX 25, 30 and so
                // on up to 70, ten frames 10 ms apart, then snaps to 80.
                while (Math.abs(xx - endX) > 5) {
                    thumbX = xx;
                    state = 2;
                    postInvalidate();
                    xx += step;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                thumbX = endX;
                // Decided by which half of the track the thumb ends in: 80 on a 100-pixel track is
                // on, 20 is off.
                state = thumbX > offBitmap.getWidth() / 2 ? 1: 0;
                postInvalidate();
            }

            // Sent on both branches, so the sliding flag is cleared once run returns.
            handler.sendEmptyMessage(-1);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        checkedListener = l;
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView loads the bitmaps that the size and drawing depend on. The one-argument
        // constructor reaches it through this one.
        initView();
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
