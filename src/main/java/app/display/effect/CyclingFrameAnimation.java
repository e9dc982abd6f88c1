/*
 * Plays a FrameSource as an endless slideshow through one TransitionEffect, which calls back here
 * when a frame starts its hold and when its time ends. On each end the frame gets state 3, is
 * recycled when there are more than four frames, and the index advances, wrapping to zero with one
 * listener call per full cycle. setFrames must come before setFrameIndex or seekTo, which read the
 * frame count.
 */
package app.display.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import frame.FrameSource;

public class CyclingFrameAnimation extends FrameAnimation implements TransitionEffect.Callback {
    private int index = 0;

    private TransitionParams params;
    private FrameSource frames;
    private TransitionEffect transition = new TransitionEffect();


    public CyclingFrameAnimation(TransitionParams params) {
        transition.setCallback(this);
        transition.setSlideMode(true);
        this.params = params;
    }

    @Override
    public void onHoldStart() {
        frames.setFrameState(index, 4);
    }

    @Override
    public void onTransitionEnd() {
        int frameCount = frames.getFrameCount();
        if (frameCount > 4) {
            frames.recycleFrame(index);
        }
        frames.setFrameState(index, 3);
        index++;
        if (index >= frameCount) {
            index = 0;
            if (listener != null) {
                listener.onCycleEnd(this);
            }
        }
        transition.start(index, params);
    }

    @Override
    public Bitmap getFrame(int pos) {
        return frames.getFrame(pos);
    }

    @Override
    public void draw(Canvas canvas, float arg1) {
        transition.draw(canvas, arg1);
    }

    @Override
    public void setFrames(FrameSource frameSource) {
        frames = frameSource;
    }

    public void setFrameIndex(int idx) {
        if (frames.getFrameCount() == 0) {
            return;
        }
        // Wraps the index into range: with 5 frames, 7 starts frame 2. The empty check above keeps
        // this modulo from dividing by zero.
        index = idx % frames.getFrameCount();
        transition.start(index, params);
    }

    @Override
    public void seekTo(int ms) {
        // holdEnd is the full time of one frame, taken from the params of the last start. With
        // 5000 ms, seeking to 12000 selects frame 2 and moves 2000 ms into it.
        int duration = transition.getHoldEnd();
        if (duration > 0) {
            setFrameIndex(ms / duration);
            transition.seekTo(ms % duration);
            return;
        }
        setFrameIndex(0);
        transition.seekTo(0);
    }
}
