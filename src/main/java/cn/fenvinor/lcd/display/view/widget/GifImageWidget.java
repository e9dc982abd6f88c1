/*
 * Plays a GIF image node inside a GifImageView that the constructor adds as a child. onUpdateData
 * sets the scale type and then plays either the local file directly or a web GIF. A web GIF is
 * taken from the app cache directory when present; otherwise it is downloaded by a GifLoadTask
 * whose callback plays the saved file. Only one GifDrawable is held at a time, and it is stopped
 * and recycled before it is replaced or released. pause, resume and resumeSilently act on that
 * drawable.
 */
package cn.fenvinor.lcd.display.view.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import util.FileUtil;

import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.display.view.WidgetView;

import gif.GifLoadTask;

import cn.fenvinor.hdlcdapp.HDApplication;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;

public class GifImageWidget extends WidgetView<ImageNode> {

    private ImageNode model;
    private GifImageView gifView;
    private GifDrawable gifDrawable;
    private GifLoadTask loadTask;

    public GifImageWidget(Context context, HostContract host) {
        super(context, host);
        gifView = new GifImageView(context);
        addView(gifView);
    }

    /**
     * Called by the drawable's animation listener; it posts a message to the base-class handler.
     */
    private void onGifFrame(int index) {
        requestRedraw();
    }

    private void loadWebGif() {
        // The cache name comes only from the web resource id: for example, id 42 gives
        // "<cacheDir>/42.gif", so the same id is never downloaded twice.
        String cachePath = model.getWebResId() + ".gif";
        String cacheFile = FileUtil.getCacheDir(HDApplication.getContext())
                + "/" + cachePath;
        //判断是否缓存过
        if (FileUtil.isFileExist(cacheFile)) {
            playGif(cacheFile);
            return;
        }
        // A download that is still running is cancelled so an older task does not go on loading
        // after a newer one.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new GifLoadTask();
        loadTask.setCachePath(cachePath);
        loadTask.setCallback(path -> playGif(path));
        loadTask.execute(model.getImagePath(), model);
    }

    private void requestRedraw() {
        handler.sendEmptyMessage(65281);
    }

    private void playGif(String filePath) {
        try {
            // The previous drawable is stopped and recycled before it is replaced, which frees its
            // frame memory.
            if (gifDrawable != null) {
                gifDrawable.stop();
                gifDrawable.recycle();
            }
            gifDrawable = new GifDrawable(filePath);
            // A loop count of 0 makes the GIF repeat without end.
            gifDrawable.setLoopCount(0);
            gifDrawable.addAnimationListener(index -> onGifFrame(index));
            gifView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateData() {
        // FIT_CENTER keeps the aspect ratio inside the view; FIT_XY stretches the image to fill
        // it.
        if (model.isKeepAspectRatio()) {
            gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            gifView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (!model.isWeb()) {
            playGif(model.getImagePath());
        } else {
            loadWebGif();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (gifDrawable != null) {
            gifDrawable.pause();
        }
    }

    @Override
    public void release() {
        super.release();
        // The field is set to null so later pause and resume calls skip the drawable.
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.recycle();
            gifDrawable = null;
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    @Override
    public void resumeSilently(int startAt) {
        super.resumeSilently(startAt);
        if (gifDrawable != null) {
            // startAt is the playback offset in milliseconds, so a resumed widget picks up
            // part-way through the animation.
            gifDrawable.seekTo(startAt);
            gifDrawable.start();
        }
    }

    @Override
    public boolean acceptsNode(WidgetNode node) {
        // Only GIF image nodes are accepted; ImageWidget takes the non-GIF ones.
        return node instanceof ImageNode && ((ImageNode) node).isGif();
    }

    @Override
    public ImageNode getModel() {
        return model;
    }

    @Override
    public void setModel(ImageNode model) {
        this.model = model;
    }
}
