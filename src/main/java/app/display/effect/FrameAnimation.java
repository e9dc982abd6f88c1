/*
 * Base type for seekable frame animations: subclasses get their frames through setFrames and
 * report each completed cycle to the one registered listener.
 */
package app.display.effect;

import frame.FrameSource;

public abstract class FrameAnimation implements SeekableRenderer {

    public interface FrameListener {
        void onCycleEnd(FrameAnimation frameAnimation);
    }

    protected FrameListener listener;

    public abstract void setFrames(FrameSource frameSource);

    /**
     * Registers one listener for animation callbacks.
     *
     * 提供动画回调的唯一监听器。
     */
    public void setListener(FrameListener listener) {
        this.listener = listener;
    }
}
