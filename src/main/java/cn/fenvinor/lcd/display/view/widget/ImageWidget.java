/*
 * Plays a slideshow of the non-GIF image nodes in an area, with one ImageWidget driving a shared
 * TransitionEffect. initImageQueue gives each image node its position in the list and rebuilds the
 * DefaultRenderer frame queue only when the list of paths changes. The effect asks this widget for
 * bitmaps through getFrame and reports hold start and transition end, which update the frame
 * states in the queue. dispatchDraw redraws on every frame while the widget is not paused.
 * resumeSilently starts the transition at this node's index with the parameters set by
 * onUpdateData.
 */
package cn.fenvinor.lcd.display.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.display.view.WidgetView;

import java.util.ArrayList;
import java.util.List;

import app.display.effect.TransitionEffect;
import app.display.effect.TransitionParams;

import frame.DefaultRenderer;
import frame.FrameConfig;
import frame.FrameSource;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;

public class ImageWidget extends WidgetView<ImageNode> implements TransitionEffect.Callback {

    private ImageNode model;
    private final TransitionEffect slideRenderer = new TransitionEffect();
    private final FrameSource imageQueue;
    private final List<String> loadedPaths;
    private final TransitionParams transitionParams;

    public ImageWidget(Context context, HostContract host) {
        super(context, host);
        slideRenderer.setCallback(this);
        slideRenderer.setSlideMode(true);
        imageQueue = new DefaultRenderer();
        loadedPaths = new ArrayList<>();
        transitionParams = new TransitionParams();
    }

    /**
     * The comparison is by position, so ["a","b"] against ["b","a"] counts as changed. A null list
     * counts as changed only if something is loaded.
     */
    private boolean isImageListChanged(List<String> imageList) {
        if (imageList == null) {
            return !loadedPaths.isEmpty();
        }
        if (loadedPaths.size() != imageList.size()) {
            return true;
        }
        for (int i = 0; i < loadedPaths.size(); i++) {
            if (!loadedPaths.get(i).equals(imageList.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onHoldStart() {
        imageQueue.setFrameState(model.getImageIndex(), 4);
    }

    @Override
    public void onTransitionEnd() {
        // The empty message goes to the base handler, as in GifImageWidget's redraw request.
        handler.sendEmptyMessage(65281);
        int curr = model.getImageIndex();
        // The current frame is recycled only when the queue holds more than 4 frames, so short
        // lists keep all their frames.
        if (imageQueue.getFrameCount() > 4) {
            imageQueue.recycleFrame(curr);
        }
        //加载当前+3个
        imageQueue.setFrameState(curr, 3);
    }

    @Override
    public Bitmap getFrame(int index) {
        return imageQueue.getFrame(index);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 模拟动画效果
        if (paused) {
            return;
        }
        slideRenderer.draw(canvas, host.getScale());
        // Invalidating on every pass keeps the transition animating at the display frame rate
        // instead of on a fixed delay.
        invalidate();
    }

    @Override
    public void onUpdateData() {
        //同步模版中的参数
        Log.d("ImageWidget", "onUpdateData: ");
        transitionParams.setEffectType(model.getEffectType());
        transitionParams.setSuppressPrev(model.isClearLastImage());
        // Enter time and duration are in seconds: an enter time of 2 gives a transition of 2000
        // ms.
        transitionParams.setDuration(model.getEnterTime() * 1000);
        transitionParams.setHoldEnd(model.getDuration() * 1000);
        transitionParams.setCenterCrop(model.isKeepAspectRatio());
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void release() {
        super.release();
        slideRenderer.reset();
        imageQueue.clear();
    }

    @Override
    public void resume() {
        super.resume();
        invalidate();
    }

    @Override
    public void resumeSilently(int startAt) {
        super.resumeSilently(startAt);
        // The index comes from initImageQueue, which must run first for this node to have the
        // right position.
        int index = model.getImageIndex();
        slideRenderer.start(index, transitionParams);
        slideRenderer.seekTo(startAt);
        invalidate();
    }

    @Override
    public boolean acceptsNode(WidgetNode node) {
        return node instanceof ImageNode && !((ImageNode) node).isGif();
    }

    public void initImageQueue(AreaNode parent) {
        Log.d("ImageWidget", "initImageQueue: ");
        List<String> fileList = new ArrayList<>();
        for (int i = 0; i < parent.childCount(); i++) {
            WidgetNode child = parent.getChild(i);
            // The index counts only non-GIF images, so children [image, gif, image] get indices 0
            // and 1.
            if (child instanceof ImageNode && !((ImageNode) child).isGif()) {
                ImageNode node = (ImageNode) child;
                fileList.add(node.getImagePath());
                node.setImageIndex(fileList.size() - 1);
            }
        }
        //判断列表是否发生变化了
        if (isImageListChanged(fileList)) {
            Log.d("ImageWidget", "initImageQueue: image list changed!");
            int w = parent.getWidth();
            int h = parent.getHeight();
            // An area with no size yet falls back to 600 by 600 for decoding frames.
            if (w <= 0 || h <= 0) {
                w = 600;
                h = 600;
            }
            FrameConfig config = new FrameConfig();
            config.setPaths(fileList);
            config.setSize(w, h);
            imageQueue.setConfig(config);
            //重置播放器
            slideRenderer.reset();
            loadedPaths.clear();
            loadedPaths.addAll(fileList);
        }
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
