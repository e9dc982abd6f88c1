/*
 * Shows one program of a play task as a scaled, pannable preview: the program view sits in a
 * padded container sized to the screen size times the scale, and a cover view on top reports drag,
 * move, zoom and area-click gestures to the callbacks here. setScreenSize applies a fit scale
 * through setScale, which clamps it, resizes the container and notifies the program view, the
 * cover and the scale listener. Panning moves the container but keeps a padding strip visible, and
 * onGlobalLayout repeats that clamp. setProgram swaps the program view and hands it to the cover.
 */
package cn.fenvinor.lcd.display.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.fenvinor.lcd.R;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.Node;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.display.view.operate.SpliceScreenCoverView;

public class SpliceScreenView extends FrameLayout implements SpliceScreenCoverView.OnDragListener, SpliceScreenCoverView.OnMoveListener, SpliceScreenCoverView.OnZoomListener, SpliceScreenCoverView.OnAreaClickListener, ViewTreeObserver.OnGlobalLayoutListener, WidgetContracts.HostContract {
    private PlayTaskNode playTask;

    /**
     * Unscaled screen size that the container mirrors at the current scale; set only by
     * setScreenSize.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Display size in pixels, read once in initView and used only by computeFitScale.
     */
    private int deviceWidth;
    private int deviceHeight;

    private FrameLayout container;
    /**
     * Null whenever no program is shown; each method that uses it checks for that first.
     */
    private SpliceProgramView programView;

    private float scale;
    /**
     * Bounds applied by setScale and onZoom; minScale keeps its 0.1 default until computeFitScale
     * replaces it.
     */
    private float maxScale = 20f;
    private float minScale = 0.1f;

    private SpliceScreenCoverView coverView;

    private AreaDragListener areaDragListener;
    private ScaleChangedListener scaleListener;
    private AreaClickListener areaClickListener;


    public SpliceScreenView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SpliceScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    // Fits the screen into the device width and a quarter of the device height, rounded to one decimal.
    private float computeFitScale() {
        // The lower bound keeps both scaled sides at least 80 pixels: for a 1920x1080 screen it is
        // max(0.042, 0.074) = 0.074, giving about 142x80.
        minScale = Math.max(80f / screenWidth, 80f / screenHeight);
        int w = deviceWidth;
        int h = deviceHeight / 4;
        float fit = Math.min((float) w / (float) screenWidth, (float) h / (float) screenHeight);
        // Example: a 1080x2340 display and a 1920x1080 screen give w = 1080, h = 585 and fit =
        // min(0.5625, 0.5417) = 0.5417, which rounds to 0.5.
        return (float) Math.round(fit * 10f) / 10f;
    }

    private void initView() {
        // The inflated layout must provide program_container and cover_view, both looked up right
        // after.
        LayoutInflater.from(getContext()).inflate(R.layout.lcd_splice_screen_view, this);
        container = findViewById(R.id.program_container);

        coverView = findViewById(R.id.cover_view);
        coverView.setOnDragListener(this);
        coverView.setOnMoveListener(this);
        coverView.setOnZoomListener(this);
        coverView.setOnAreaClickListener(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        deviceWidth = metrics.widthPixels;
        deviceHeight = metrics.heightPixels;
    }

    /**
     * Sets the container's layout size to the scaled screen, rounded to the nearest pixel, plus
     * its own padding, so 1920x1080 at scale 0.5 with 10 px padding on each side becomes 980x560.
     * Only the layout params change here; the program view and cover are not called.
     */
    private void resizeContainer(int screenWidth, int screenHeight, float scale) {
        int paddingTop = container.getPaddingTop();
        int paddingBottom = container.getPaddingBottom();
        int paddingLeft = container.getPaddingLeft();
        int paddingRight = container.getPaddingRight();
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.width = (int) (screenWidth * scale + 0.5f) + paddingLeft + paddingRight;
        lp.height = (int) (screenHeight * scale + 0.5f) + paddingTop + paddingBottom;
        container.requestLayout();
    }

    @Override
    public void onDragStart() {
        // Drag callbacks from the cover are only forwarded to the listener; nothing in this view
        // changes for a drag.
        if (areaDragListener != null) {
            areaDragListener.onDragStart();
        }
    }

    @Override
    public void onDragMove() {
        if (areaDragListener != null) {
            areaDragListener.onDragMove();
        }
    }

    @Override
    public void onDragEnd() {
        if (areaDragListener != null) {
            areaDragListener.onDragEnd();
        }
    }

    @Override
    public float onMoveX(float px) {
        // Moves the container by px but keeps x between paddingRight - width and getWidth() -
        // paddingLeft, so a padding strip of the container stays inside this view. The applied
        // shift is returned: with getWidth() 1000, paddingLeft 20, x 950 and px 50, x clamps to
        // 980 and 30 is returned.
        float originX = container.getX();
        float x = originX + px;
        if (x > getWidth() - container.getPaddingLeft()) {
            x = getWidth() - container.getPaddingLeft();
        }
        if (x < container.getPaddingRight() - container.getWidth()) {
            x = container.getPaddingRight() - container.getWidth();
        }
        container.setX(x);
        return x - originX;
    }

    @Override
    public void onZoomStart() {
        // Hides the program view for the whole gesture while onZoom only resizes the container.
        Log.d("SpliceScreenView", "onZoomStart::");
        if (programView != null) {
            programView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onZoomEnd() {
        Log.d("SpliceScreenView", "onZoomEnd::");
        if (programView != null) {
            // The live scale is rounded to one decimal and pushed through setScale, which is where
            // the program view, cover and scale listener learn the new value.
            setScale((float) Math.round(scale * 10f) / 10f);
            programView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onZoom(float dy) {
        // The zoom delta is applied relative to the screen diagonal.
        double diagonal = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
        float oldScale = scale;
        // Equivalent to oldScale + 1.5 * dy / diagonal: for a 1920x1080 screen (diagonal about
        // 2203) a dy of 100 raises the scale by about 0.068.
        float newScale = (float) (((double) oldScale * diagonal + (double) dy * 1.5d) / diagonal);
        newScale = newScale < minScale ? minScale : newScale;
        newScale = newScale > maxScale ? maxScale : newScale;
        // Only the container is resized here; the rounded scale and the notifications come in
        // onZoomEnd.
        if (scale != newScale) {
            scale = newScale;
            resizeContainer(screenWidth, screenHeight, scale);
        }
    }

    public FrameLayout getContainer() {
        return container;
    }

    @Override
    public PlayTaskNode getPlayTask() {
        return playTask;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public int getScreenHeight() {
        return screenHeight;
    }

    @Override
    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public void onAreaClick(AreaView area) {
        // The area is brought to the front and selected before the listener is called.
        editArea(area.getModel());
        if (areaClickListener != null) {
            areaClickListener.onAreaClick(area.getModel());
        }
    }

    @Override
    public float onMoveY(float py) {
        // Same clamp as onMoveX on the vertical axis, using paddingTop for the lower limit and
        // paddingBottom for the upper one; returns the shift actually applied.
        float originY = container.getY();
        float y = originY + py;
        if (y > getHeight() - container.getPaddingTop()) {
            y = getHeight() - container.getPaddingTop();
        }
        if (y < container.getPaddingBottom() - container.getHeight()) {
            y = container.getPaddingBottom() - container.getHeight();
        }
        container.setY(y);
        return y - originY;
    }

    @Override
    public AreaNode findAreaOfWidget(WidgetNode widget) {
        // Walks every area of the current program and compares widgets by identity, returning the
        // first area holding this exact object, or null when there is no program or no match.
        // Every child of the program is cast to AreaNode.
        if (programView == null) return null;
        Node program = programView.getModel();
        for (int i = 0; i < program.childCount(); ++i) {
            AreaNode area = (AreaNode) program.getChild(i);
            for (int j = 0; j < area.childCount(); ++j) {
                WidgetNode w = area.getChild(j);
                if (w == widget) {
                    return area;
                }
            }
        }
        return null;
    }

    public void clearSelection() {
        // Unlike clearProgram, the program view stays; only the front area and the cover's state
        // are reset.
        if (programView != null) {
            programView.setFrontAreaView(null);
        }
        coverView.reset();
    }

    public void clearProgram() {
        if (programView != null) {
            // Area views are released before the reference is dropped and the container emptied;
            // the cover is then detached from the program view.
            programView.releaseAreaViews();
            programView = null;
        }
        container.removeAllViews();
        coverView.reset();
        coverView.setProgramView(null);
    }

    public void editArea(AreaNode area) {
        // Does nothing when no program is shown or the area has no view; this path uses the
        // cover's selectArea, while selectArea below uses toggleSelection.
        if (programView == null) return;
        AreaView av = programView.findAreaView(area);
        if (av == null) {
            Log.d("SpliceScreenView", "editArea::area view not found!");
            return;
        }
        programView.setFrontAreaView(av);
        coverView.selectArea(av);
    }

    public boolean dispatchCoverTouch(MotionEvent event) {
        // Hands the event straight to the cover's onTouchEvent and returns its result.
        return coverView.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so the layout clamp only runs while
        // attached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Re-applies the same clamping as onMoveX and onMoveY after any layout pass, since a resize of
     * this view or the container can leave the container outside the visible range.
     */
    @Override
    public void onGlobalLayout() {
        float originX = container.getX();
        float x = originX;
        if (x > getWidth() - container.getPaddingLeft()) {
            x = getWidth() - container.getPaddingLeft();
        }
        if (x < container.getPaddingRight() - container.getWidth()) {
            x = container.getPaddingRight() - container.getWidth();
        }
        container.setX(x);
        float originY = container.getY();
        float y = originY;
        if (y > getHeight() - container.getPaddingTop()) {
            y = getHeight() - container.getPaddingTop();
        }
        if (y < container.getPaddingBottom() - container.getHeight()) {
            y = container.getPaddingBottom() - container.getHeight();
        }
        container.setY(y);
        // The cover is refreshed only after both axes are settled.
        coverView.refresh();
    }

    public void pauseProgram() {
        if (programView != null) {
            // Pausing only releases the area views; the program view and its model stay, and
            // resumeProgram asks it to refresh its frames.
            programView.releaseAreaViews();
        }
    }

    public void resumeProgram() {
        if (programView != null) {
            programView.refreshFrames();
        }
    }

    public void selectArea(AreaNode area) {
        // Brings the area to the front and toggles it in the cover; does nothing when no program
        // is shown or the area has no view.
        if (programView == null) return;
        AreaView av = programView.findAreaView(area);
        if (av == null) {
            Log.d("SpliceScreenView", "selectArea::area view not found!");
            return;
        }
        programView.setFrontAreaView(av);
        coverView.toggleSelection(av);
    }

    public void setModel(PlayTaskNode model) {
        // Stores the play task and forces each non-null program to the task's screen size; the
        // shown program view, screen size and scale are left unchanged.
        this.playTask = model;
        if (playTask != null) {
            for (int i = 0; i < playTask.childCount(); ++i) {
                ProgramNode program = playTask.getChild(i);
                if (program != null) {
                    program.setWidth(playTask.getScreenWidth());
                    program.setHeight(playTask.getScreenHeight());
                }
            }
        }
    }

    public void setOnAreaClickListener(AreaClickListener areaClickListener) {
        this.areaClickListener = areaClickListener;
    }

    public void setOnAreaDragListener(AreaDragListener listener) {
        this.areaDragListener = listener;
    }

    public void setOnScreenScaleChangedListener(ScaleChangedListener listener) {
        this.scaleListener = listener;
    }

    public void setScale(float scale) {
        Log.d("SpliceScreenView", "setScale::" + scale);
        // Clamps to the current bounds, so 25 becomes 20, then resizes the container before
        // notifying the program view, the cover and finally the listener with the clamped value.
        scale = scale < minScale ? minScale : scale;
        scale = scale > maxScale ? maxScale : scale;
        this.scale = scale;
        resizeContainer(screenWidth, screenHeight, scale);
        if (programView != null) {
            programView.onDataUpdated();
        }
        if (coverView != null) {
            coverView.setScale(scale);
        }
        if (scaleListener != null) {
            scaleListener.onScaleChanged(scale);
        }
    }

    public void setScreenSize(int w, int h) {
        this.screenWidth = w;
        this.screenHeight = h;
        // computeFitScale runs before setScale and also resets minScale, so the clamp in setScale
        // already uses the bounds for this screen.
        setScale(computeFitScale());
        if (programView != null) {
            programView.onDataUpdated();
        }
    }

    public void refreshProgram() {
        if (programView != null) {
            programView.onTouchEnd();
        }
    }

    public void setProgram(ProgramNode program) {
        // Any previous program view is released first, and a null program leaves the view empty.
        // The new view is added to the container before its data update, and the cover is reset
        // before it gets the new view.
        clearProgram();
        if (program != null) {
            programView = new SpliceProgramView(getContext(), this);
            programView.setModel(program);
            container.addView(programView);
            programView.onDataUpdated();
            coverView.reset();
            coverView.setProgramView(programView);
        }
    }

    public void updateData(Object data) {
        if (data instanceof PlayTaskNode) {
            // A different play task is only stored via setModel; the same task has its program
            // sizes corrected and the container resized at the current scale.
            if (data != playTask) {
                setModel((PlayTaskNode) data);
            } else {
                playTask.correctProgramSize();
                resizeContainer(screenWidth, screenHeight, scale);
                if (programView != null) {
                    programView.onDataUpdated();
                }
            }
        }
        // Any program node clears the cover's selection, and every kind of data, including a play
        // task, is then passed on to the program view.
        if (data instanceof ProgramNode) {
            coverView.reset();
        }
        if (programView != null) {
            programView.acceptData(data);
        }
    }

    public interface AreaDragListener {
        void onDragStart();

        void onDragMove();

        void onDragEnd();
    }

    public interface AreaClickListener {
        void onAreaClick(AreaNode area);
    }

    /**
     * Called from setScale with the clamped scale, including the end of a zoom gesture while a
     * program is shown.
     */
    public interface ScaleChangedListener {
        void onScaleChanged(float scale);
    }
}
