/*
 * Extends the image view so zooming and gestures are handled by a PhotoViewAttacher, which is
 * created in the constructor and receives most getters and setters. The view itself is forced into
 * MATRIX scale type, while scale-type requests go to the attacher. Every image-setting override
 * calls attacher.update so the scaling fits the new content. Fling events are raised by callers
 * through the notify methods and passed to the fling listener with imagePath. The attacher is
 * cleaned up when the view leaves its window.
 */
package cn.fenvinor.view.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放的图片控件，手势处理交给 PhotoViewAttacher
 */
public class PhotoView extends AppCompatImageView {

    private PhotoViewAttacher attacher;
    /**
     * Holds a scale type requested while attacher is still null. The superclass constructor can
     * call setScaleType, for example from XML attributes, before the attacher field is assigned.
     */
    private ScaleType pendingScaleType;
    private PhotoFlingListener flingListener;
    /**
     * Passed as the argument to both fling callbacks, and null if never set.
     */
    public String imagePath;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        // Calling super bypasses the override below, keeping the view itself in MATRIX mode while
        // the attacher drives the matrix.
        super.setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);

        // Replays a scale type that was deferred while the superclass constructor ran.
        if (null != pendingScaleType) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }

    }

    /**
     * Does nothing when no fling listener is set; the same holds for the backward variant.
     */
    public void notifyFlingForward() {
        if (flingListener != null) {
            flingListener.onFlingForward(imagePath);
        }
    }

    public void notifyFlingBackward() {
        if (flingListener != null) {
            flingListener.onFlingBackward(imagePath);
        }
    }

    public void stopAttacherAnimation() {
        if (attacher != null) {
            attacher.stopAnimation();
        }
    }

    /**
     * @return 获取当前显示矩形
     */
    public RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }

    /**
     * @return 获取最大缩放比例
     */
    public float getMaxScale() {
        return attacher.getMaxScale();
    }

    /**
     * @return 获取中等缩放比例
     */
    public float getMidScale() {
        return attacher.getMidScale();
    }

    /**
     * @return 获取最小缩放比例
     */
    public float getMinScale() {
        return attacher.getMinScale();
    }

    /**
     * @return 获取当前缩放级别
     */
    public float getScale() {
        return attacher.getScale();
    }

    /**
     * @return 返回当前的ScaleType
     */
    @Override
    public ScaleType getScaleType() {
        return attacher.getScaleType();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleanup runs before the view's own detach handling.
        attacher.cleanup();
        super.onDetachedFromWindow();
    }

    /**
     * 设置是否允许父视图拦截触摸事件
     */
    public void setAllowParentInterceptOnEdge(boolean allowParentIntercept) {
        attacher.setAllowParentInterceptOnEdge(allowParentIntercept);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The null check is needed because the superclass constructor can set an image before the
        // attacher exists.
        super.setImageDrawable(drawable);
        // 图片变化，更新缩放信息
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // 图片变化，更新缩放信息
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // 图片变化，更新缩放信息
        if (null != attacher) {
            attacher.update();
        }
    }

    public void setMaxScale(float maxScale) {
        attacher.setMaxScale(maxScale);
    }

    public void setMidScale(float midScale) {
        attacher.setMidScale(midScale);
    }

    public void setMinScale(float minScale) {
        attacher.setMinScale(minScale);
    }

    /**
     * 长按监听交给 attacher 处理
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // The listener goes to the attacher, so the view's own long-click listener stays unset.
        attacher.setOnLongClickListener(l);
    }

    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
        attacher.setOnMatrixChangeListener(listener);
    }

    public void setOnPhotoFlingListener(PhotoFlingListener listener) {
        this.flingListener = listener;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Before the attacher exists, the request is stored and applied at the end of the
        // constructor.
        if (null != attacher) {
            attacher.setScaleType(scaleType);
        } else {
            pendingScaleType = scaleType;
        }
    }

    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }


    /**
     * Both callbacks receive the view's imagePath.
     */
    public interface PhotoFlingListener {
        void onFlingForward(String url);

        void onFlingBackward(String url);
    }
}
