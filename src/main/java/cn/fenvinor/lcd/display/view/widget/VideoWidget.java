/*
 * Wraps one VideoView child and drives it from the base class lifecycle. onUpdateData sizes the
 * child, either centred at its own size or filling the widget. It loads the node's path only when
 * the path differs from the last one loaded. Both completion and playback error send message 65281
 * to the base handler. pause and resume map to the VideoView's pause and start. resumeSilently
 * seeks to startAt ms before starting. release stops playback and forgets the path, so the same
 * file is loaded again next time.
 */
package cn.fenvinor.lcd.display.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import cn.fenvinor.lcd.display.model.VideoNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.display.view.WidgetView;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;

/**
 * Plays a video node once and reports the end, so the area goes on to its next widget. One
 * instance is kept per area and given each video in turn.
 */
public class VideoWidget extends WidgetView<VideoNode> {

    private VideoNode model;
    private final VideoView videoView;
    private String videoPath;

    public VideoWidget(Context context, HostContract host) {
        super(context, host);
        videoView = new VideoView(context);
        // The same message is sent on normal completion and on error below, so both lead the
        // handler down one path.
        videoView.setOnCompletionListener(mp -> handler.sendEmptyMessage(65281));
        // A broken file ends the video at once instead of showing the system's error dialog.
        videoView.setOnErrorListener((mp, what, extra) -> {
            handler.sendEmptyMessage(65281);
            // Returning true marks the error handled, so Android neither shows its dialog nor
            // calls the completion listener; the message above is sent here instead.
            return true;
        });
        addView(videoView);
    }

    @Override
    public void onUpdateData() {
        FrameLayout.LayoutParams params;
        // The model must be set before this is called; a null model throws here.
        if (model.isKeepAspectRatio()) {
            // WRAP_CONTENT lets VideoView measure itself from the video, and the gravity centres
            // it in the widget.
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        } else {
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        videoView.setLayoutParams(params);
        // A null path keeps the current video. An unchanged path skips setVideoPath, so the loaded
        // file and its position are kept.
        if (model.getVideoPath() != null && !model.getVideoPath().equals(videoPath)) {
            videoPath = model.getVideoPath();
            videoView.setVideoPath(videoPath);
        }
    }

    @Override
    public void pause() {
        super.pause();
        videoView.pause();
    }

    @Override
    public void release() {
        super.release();
        videoView.stopPlayback();
        // Forgetting the path after stopping makes a later onUpdateData with the same file call
        // setVideoPath again.
        videoPath = null;
    }

    @Override
    public void resume() {
        super.resume();
        videoView.start();
    }

    @Override
    public void resumeSilently(int startAt) {
        super.resumeSilently(startAt);
        // startAt is a position in milliseconds within the video.
        videoView.seekTo(startAt);
        videoView.start();
    }

    @Override
    public boolean acceptsNode(WidgetNode widget) {
        return widget instanceof VideoNode;
    }

    @Override
    public VideoNode getModel() {
        return model;
    }

    @Override
    public void setModel(VideoNode model) {
        this.model = model;
    }
}
