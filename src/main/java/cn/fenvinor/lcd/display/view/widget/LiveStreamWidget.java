/*
 * Plays a live stream URL through a MediaPlayer that draws onto a TextureView filling the widget.
 * The player is created in onUpdateData and the surface comes from the texture listener; whichever
 * arrives second connects them. Preparation is asynchronous, so prepared and pendingStart let
 * resumeSilently start playback once onPrepared runs. Unlike the other widgets, pause and resume
 * set paused themselves and do not call the base methods. A destroyed surface releases the player,
 * and after that the playback calls only log a warning until onUpdateData creates a new player.
 */
package cn.fenvinor.lcd.display.view.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import cn.fenvinor.lcd.display.model.LiveStreamNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.display.view.WidgetView;

import java.io.IOException;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;

public class LiveStreamWidget extends WidgetView<LiveStreamNode>
        implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener {
    private LiveStreamNode model;
    private MediaPlayer mediaPlayer;
    private SurfaceTexture surfaceTexture;
    //用于判断链接是否发生变化
    private String streamUrl;
    //是否准备就绪
    private boolean prepared;
    //在prepared之后进行start操作
    private boolean pendingStart;

    public LiveStreamWidget(Context context, HostContract host) {
        super(context, host);
        initTextureView(context);
    }

    private void initTextureView(Context context) {
        TextureView view = new TextureView(context);
        //监听SURFACE状态变化
        view.setSurfaceTextureListener(this);
        FrameLayout.LayoutParams params = generateDefaultLayoutParams();
        params.gravity = Gravity.CENTER;
        addView(view, params);
    }

    private void releasePlayer() {
        // prepared is cleared first so a later resumeSilently waits for preparation instead of
        // starting a released player.
        Log.d("LiveStreamWidget", "releasePlayer: ");
        try {
            prepared = false;
            if (mediaPlayer != null) {
                try {
                    // stop can throw when the player was never prepared; it is caught on its own
                    // so release still runs.
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateData() {
        //链接没有变化
        if (mediaPlayer != null
                && streamUrl != null) {
            if (streamUrl.equals(model.getUrl())) {
                return;
            }
        }
        streamUrl = model.getUrl();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            //播放画面准备就绪
            mediaPlayer.setOnPreparedListener(this);
            // If the surface is already available, it is attached now; otherwise
            // onSurfaceTextureAvailable attaches it later.
            if (surfaceTexture != null) {
                mediaPlayer.setSurface(new Surface(surfaceTexture));
            }
        }
        try {
            prepared = false;
            // reset puts the player back into its idle state, where setDataSource is allowed even
            // when it played another URL before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(streamUrl);
            //异步准备好
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On failure the error is only printed and the player stays unprepared.
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer == null) {
            Log.w("LiveStreamWidget", "pause: media player is released!" );
            return;
        }
        // A second pause while already paused does nothing.
        if (!paused) {
            Log.d("LiveStreamWidget", "pause: ");
            try {
                paused = true;
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        super.release();
        releasePlayer();
    }

    @Override
    public void resume() {
        if (mediaPlayer == null) {
            Log.w("LiveStreamWidget", "resume: media player is released!" );
            return;
        }
        // start is called only if pause ran first, so an unpaused player is left alone.
        if (paused) {
            Log.d("LiveStreamWidget", "resume: ");
            try {
                paused = false;
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void resumeSilently(int startAt) {
        if (mediaPlayer == null) {
            Log.w("LiveStreamWidget", "start: media player is released!" );
            return;
        }
        this.paused = false;
        // Before preparation, the start is deferred to onPrepared, which plays without seeking, so
        // startAt is not used in that case.
        if (prepared) {
            try {
                mediaPlayer.seekTo(startAt);
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pendingStart = true;
        }
    }

    @Override
    public boolean acceptsNode(WidgetNode widget) {
        return widget instanceof LiveStreamNode;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Any resumeSilently that came before preparation is carried out here.
        prepared = true;
        if (pendingStart) {
            pendingStart = false;
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        //当SURFACE准备就绪的时候设置到播放器
        surfaceTexture = surface;
        // Without a player yet, the saved texture is attached when onUpdateData creates one.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(new Surface(surface));
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceTexture = null;
        //确保在SURFACE销毁之前先停止MEDIA PLAYER
        releasePlayer();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public LiveStreamNode getModel() {
        return model;
    }

    @Override
    public void setModel(LiveStreamNode model) {
        this.model = model;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
