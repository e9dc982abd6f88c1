/*
 * Shows one rectangular region of a screen and plays the region's child widget nodes one at a time
 * in a single inner container. `updateData` or `playNode` starts playback at a child index.
 * `showWidget` either reuses the current `WidgetView` or swaps in one that matches the node's
 * type. `onFinished` then moves on to the next child, wrapping back to the first. Image and video
 * widgets are created once, cached in fields and reused. `setModel` must be called before
 * `updateData`, `playNode` or the bounds methods, because all of them read `areaNode`.
 */
package cn.fenvinor.lcd.display.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ButtonNode;
import cn.fenvinor.lcd.display.model.ClockNode;
import cn.fenvinor.lcd.display.model.EWatchNode;
import cn.fenvinor.lcd.display.model.HdmiInNode;
import cn.fenvinor.lcd.display.model.HtmlNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.LiveStreamNode;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.QrCodeNode;
import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.lcd.display.model.TimerNode;
import cn.fenvinor.lcd.display.model.VideoNode;
import cn.fenvinor.lcd.display.model.WeatherNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.display.view.widget.ButtonWidget;
import cn.fenvinor.lcd.display.view.widget.ClockWidget;
import cn.fenvinor.lcd.display.view.widget.EWatchWidget;
import cn.fenvinor.lcd.display.view.widget.GifImageWidget;
import cn.fenvinor.lcd.display.view.widget.HdmiInWidget;
import cn.fenvinor.lcd.display.view.widget.HtmlWidget;
import cn.fenvinor.lcd.display.view.widget.ImageWidget;
import cn.fenvinor.lcd.display.view.widget.LiveStreamWidget;
import cn.fenvinor.lcd.display.view.widget.QrCodeWidget;
import cn.fenvinor.lcd.display.view.widget.TextWidget;
import cn.fenvinor.lcd.display.view.widget.TimerWidget;
import cn.fenvinor.lcd.display.view.widget.VideoWidget;
import cn.fenvinor.lcd.display.view.widget.WeatherWidget;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;
import cn.fenvinor.lcd.display.view.WidgetContracts.WidgetContract;

/**
 * The view is only ever built in code with a host contract, so the lint rule that asks for the
 * standard XML-inflation constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public class AreaView extends FrameLayout implements WidgetContract<AreaNode>, WidgetView.WidgetFinishedListener {

    /**
     * Host that supplies the pixel scale, the screen size in unscaled units and the current play
     * task.
     */
    private HostContract screenInfo;
    /**
     * Reused by every call to `dispatchDraw` to stroke the border.
     */
    private Paint paint = new Paint();

    private AreaNode areaNode;

    /**
     * Inner layout holding the widget view that is currently shown; `showWidget` removes the old
     * view before adding a new one.
     */
    private FrameLayout container;

    /**
     * Widget now shown; it is null when the area has no children or the node type matched no
     * branch in `showWidget`.
     */
    private WidgetView widgetView;
    /**
     * Created lazily and reused each time a non-GIF image node is shown.
     */
    private ImageWidget imageWidget;
    /**
     * Created lazily and reused each time a video node is shown.
     */
    private VideoWidget videoWidget;
    /**
     * Index into the area's children of the widget now playing; `onFinished` advances from it.
     */
    private int currentIndex;

    public AreaView(@NonNull Context context, @NonNull HostContract screenInfo) {
        super(context);
        this.screenInfo = screenInfo;
        initViews();
    }

    /**
     * A current view that accepts the node just takes the new model and stays attached. Otherwise
     * the old view is detached and released, and a replacement is chosen by the node's runtime
     * type. A node type with no branch leaves `widgetView` null, so the area shows nothing instead
     * of stale content. GIF images get a new `GifImageWidget` on every swap, while plain images
     * and videos come from the cached fields.
     */
    private void showWidget(WidgetNode widget) {
        if (widgetView != null && widgetView.acceptsNode(widget)) {
            widgetView.setModel(widget);
            return;
        }
        if (widgetView != null) {
            container.removeView(widgetView);
            widgetView.release();
            widgetView = null;
        }
        if (widget instanceof EWatchNode) {
            widgetView = new EWatchWidget(getContext(), screenInfo);
        } else if (widget instanceof ImageNode) {
            if (((ImageNode) widget).isGif()) {
                widgetView = (new GifImageWidget(getContext(), screenInfo));
            } else {
                widgetView = getImageWidget();
            }
        } else if (widget instanceof VideoNode) {
            widgetView = getVideoWidget();
        } else if (widget instanceof TextNode) {
            widgetView = new TextWidget(getContext(), screenInfo);
        } else if (widget instanceof ClockNode) {
            widgetView = new ClockWidget(getContext(), screenInfo);
        } else if (widget instanceof HtmlNode) {
            widgetView = new HtmlWidget(getContext(), screenInfo);
        } else if (widget instanceof WeatherNode) {
            widgetView = new WeatherWidget(getContext(), screenInfo);
        } else if (widget instanceof TimerNode) {
            widgetView = new TimerWidget(getContext(), screenInfo);
        } else if (widget instanceof QrCodeNode) {
            widgetView = new QrCodeWidget(getContext(), screenInfo);
        } else if (widget instanceof LiveStreamNode) {
            widgetView = new LiveStreamWidget(getContext(), screenInfo);
        } else if (widget instanceof ButtonNode) {
            widgetView = new ButtonWidget(getContext(), screenInfo);
        } else if (widget instanceof HdmiInNode) {
            widgetView = new HdmiInWidget(getContext(), screenInfo);
        }
        // The model is set before the view is attached, so the widget has its data when it is
        // added to the container.
        if (widgetView != null) {
            widgetView.setModel(widget);
            container.addView(widgetView);
        }
    }

    /**
     * The image queue is filled from the whole area only when the widget is first created;
     * `playWidget` fills it again on every play.
     */
    private ImageWidget getImageWidget() {
        if (imageWidget == null) {
            imageWidget = new ImageWidget(getContext(), screenInfo);
            imageWidget.initImageQueue(areaNode);
        }
        return imageWidget;
    }

    private VideoWidget getVideoWidget() {
        if (videoWidget == null) {
            videoWidget = new VideoWidget(getContext(), screenInfo);
        }
        return videoWidget;
    }

    /**
     * An index with no child only logs, and `currentIndex` and the shown view stay unchanged.
     * Otherwise the index is recorded, the widget is shown, this area is registered as its finish
     * listener, and the widget reloads its data and resumes from position 0.
     */
    private void playWidget(int index) {
        Log.d("AreaView", "play: " + index);
        WidgetNode widget = areaNode.getChild(index);
        if (widget == null) {
            Log.w("AreaView", "play:: widget is null at: " + index);
            return;
        }
        currentIndex = index;
        showWidget(widget);
        // Runs on every play, so a reused image widget's queue reflects the area's current
        // children.
        if (widgetView instanceof ImageWidget){
            ((ImageWidget) widgetView).initImageQueue(areaNode);
        }
        if (widgetView != null) {
            // Registered on every play because `showWidget` may just have created a new view with
            // no listener.
            widgetView.setCallback(this);
            widgetView.onUpdateData();
            widgetView.resumeSilently(0);
        }
    }

    /**
     * With more than one child playback cycles: with 3 children and `currentIndex` 2, `index`
     * becomes 3, which is >= 3, so it wraps to 0. With a single child the same view restarts from
     * 0 instead of being rebuilt. The argument is not read.
     */
    @Override
    public void onFinished(WidgetContract widget) {
        if (areaNode.childCount() > 1) {
            int index = currentIndex + 1;
            if (index >= areaNode.childCount()) {
                index = 0;
            }
            playWidget(index);
        } else if (widgetView != null) {
            widgetView.resumeSilently(0);
        }
    }

    /**
     * Passing the area's own node reloads the area from its first child. Passing one of its widget
     * nodes jumps straight to that child's index. Any other object returns false, which lets
     * `ProgramView.playModel` try the next area.
     */
    public boolean playNode(Object node) {
        if (node == areaNode) {
            updateData();
            return true;
        }
        if (node instanceof WidgetNode) {
            int index = areaNode.indexOf((WidgetNode) node);
            if (index != -1) {
                playWidget(index);
                return true;
            }
        }
        return false;
    }

    /**
     * `setBounds` and `saveRect` cast the layout params to `MarginLayoutParams`, so the area
     * starts with zero-sized margin params.
     */
    public void initViews() {
        setLayoutParams(new MarginLayoutParams(0, 0));
        addView(container = new FrameLayout(getContext()));
    }

    /**
     * The border is drawn after the children so it sits on top. The 2-pixel stroke is centred on a
     * rectangle inset by 1, so it covers pixels 0 through width-1 and stays inside the canvas.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        paint.setColor(0xFF666666);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(1, 1, canvas.getWidth() - 2, canvas.getHeight() - 2, paint);
    }

    /**
     * Reloads and restarts the current widget from position 0 without changing `currentIndex`.
     */
    public void restartPlay() {
        if (widgetView != null) {
            widgetView.onUpdateData();
            widgetView.resumeSilently(0);
        }
    }

    public void pauseWidget() {
        if (widgetView != null) {
            widgetView.pause();
        }
    }

    /**
     * Reapplies position, size and background from the node, then starts from the first child. An
     * area with no children has its current view detached and released, leaving only the
     * background colour.
     */
    public void updateData() {
        Log.d("AreaView", "onUpdateData::");
        applyBounds();
        setBackgroundColor(areaNode.getBackgroundColor());
        if (areaNode.childCount() > 0) {
            playWidget(0);
        } else if (widgetView != null) {
            container.removeView(widgetView);
            widgetView.release();
            widgetView = null;
        }
    }

    /**
     * The minimum is 8 unscaled units converted to pixels, for example 16 at scale 2.
     */
    public float getMinHeight() {
        return 8 * screenInfo.getScale();
    }

    public float getMinWidth() {
        return 8 * screenInfo.getScale();
    }

    /**
     * Without a play task the screen counts as a single column.
     */
    public int getSpliceScreenColumn() {
        PlayTaskNode playTaskNode = screenInfo.getPlayTask();
        if (playTaskNode != null) {
            return playTaskNode.getSoftScreenColumns();
        }
        return 1;
    }

    /**
     * Without a play task the screen counts as a single row.
     */
    public int getSpliceScreenRow() {
        PlayTaskNode playTaskNode = screenInfo.getPlayTask();
        if (playTaskNode != null) {
            return playTaskNode.getSoftScreenRows();
        }
        return 1;
    }

    @Override
    public AreaNode getModel() {
        return areaNode;
    }

    /**
     * Acts on every `WidgetView` in the container, whereas `pauseWidget` pauses only `widgetView`.
     */
    public void pauseWidgets() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof WidgetView) {
                ((WidgetView) view).pause();
            }
        }
    }

    /**
     * The cached image and video widgets are released here only when they are not the current
     * view, so the current view is released just once, below. Afterwards every field is null, and
     * the next image or video play creates a new widget.
     */
    public void releaseWidgets() {
        if (imageWidget != null && imageWidget != widgetView) {
            imageWidget.release();
            imageWidget = null;
        }
        if (videoWidget != null && videoWidget != widgetView) {
            videoWidget.release();
            videoWidget = null;
        }
        if (widgetView != null) {
            widgetView.release();
            widgetView = null;
        }
        container.removeAllViews();
    }

    public void resumeWidgets() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof WidgetView) {
                ((WidgetView) view).resume();
            }
        }
    }

    /**
     * Only stores the node; nothing is laid out or played until `updateData` or `applyBounds`
     * runs.
     */
    @Override
    public void setModel(AreaNode model) {
        areaNode = model;
    }

    /**
     * Pixel values go into the margins, and `requestLayout` makes the parent place and size the
     * area again.
     */
    public void setBounds(int left, int top, int width, int height) {
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.leftMargin = left;
        lp.topMargin = top;
        requestLayout();
    }

    /**
     * Reverse of `applyBounds`: pixel margins and sizes are divided by the scale and rounded to
     * the nearest unit. For example, at scale 1.5 a `leftMargin` of 100 gives 100/1.5 + 0.5 =
     * 67.17, so x is 67. The width is stretched to the screen edge when `fullWidth` is set, or
     * clipped when it would overrun. With a screen width of 1920, x 1800 and width 200, the width
     * becomes 120. Height is handled the same way.
     */
    public void saveRect(boolean fullWidth, boolean fullHeight) {
        float scale = screenInfo.getScale();
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        int x = (int) (lp.leftMargin / scale + 0.5f);
        int y = (int) (lp.topMargin / scale + 0.5f);
        int width = (int) (lp.width / scale + 0.5f);
        int height = (int) (lp.height / scale + 0.5f);
        int screenWidth = screenInfo.getScreenWidth();
        int screenHeight = screenInfo.getScreenHeight();
        if (fullWidth || x + width > screenWidth) {
            width = screenWidth - x;
        }
        if (fullHeight || y + height > screenHeight) {
            height = screenHeight - y;
        }
        areaNode.setRect(x, y, width, height);
    }

    /**
     * Scales the node's unscaled rectangle to pixels, rounding half up. At scale 1.5, x 67 gives
     * 100.5 + 0.5 = 101, so a round trip through `saveRect` can land one pixel from where it
     * started.
     */
    public void applyBounds() {
        float scale = screenInfo.getScale();
        setBounds((int) (areaNode.getX() * scale + 0.5f),
                (int) (areaNode.getY() * scale + 0.5f),
                (int) (areaNode.getWidth() * scale + 0.5f),
                (int) (areaNode.getHeight() * scale + 0.5f));
    }
}
