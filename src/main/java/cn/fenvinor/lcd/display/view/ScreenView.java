/*
 * Shows an LCD program scaled to fit the phone and lets the user pan, pinch-zoom and pick areas on
 * it. A cover view layered over the program container reports drags, moves, zooms and area clicks
 * back to this class. This class then moves or resizes the container, forwards selections to the
 * current ProgramView and relays events to its own listeners. The scale, the LCD size held in
 * screenWidth and screenHeight, and the container position are shared by all of these paths.
 * setScreenSize derives a fitting scale, and every later zoom, pan and layout pass clamps against
 * these values.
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
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.display.model.ScreenNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.display.view.operate.ScreenCoverView;

import java.util.List;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;

/**
 * lcd screen view
 */

public class ScreenView extends FrameLayout implements ScreenCoverView.OnAreaClickListener,
        ScreenCoverView.OnDragListener,
        ScreenCoverView.OnMoveListener,
        ScreenCoverView.OnZoomListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        HostContract {

    private static final String TAG = "ScreenView";
    private PlayTaskNode model;
    private ScreenCoverView coverView;
    private ProgramView programView;
    private OnAreaDragListener areaDragListener;
    private OnAreaClickListener areaClickListener;
    private OnScreenScaleChangedListener scaleChangedListener;
    private FrameLayout container;
    /**
     * Current display pixels per LCD pixel, applied to the container by resizeContainer;
     * setScreenSize and the end of a zoom round it to one decimal.
     */
    private float scale;
    private float maxScale = 20f;
    /**
     * Lower bound for the scale; this default is replaced in calculateFitScale so that the screen
     * keeps at least 80 px on each side.
     */
    private float minScale = 0.1f;
    /**
     * Device display size in pixels, read once in initView and used only to compute the fit scale.
     */
    private int displayWidth;
    private int displayHeight;
    /**
     * Logical LCD size in pixels, set by setScreenSize; the container is this size times scale
     * plus its padding.
     */
    private int screenWidth;
    private int screenHeight;

    @Override
    public PlayTaskNode getPlayTask() {
        return model;
    }

    /**
     * Fits the screen into the full display width and a quarter of the display height, then rounds
     * to one decimal. Example: a 1920x1080 screen on a 1080x2340 display gives 1080/1920=0.5625
     * and 585/1080≈0.542, and the smaller value rounds to 0.5; minScale becomes max(80/1920,
     * 80/1080)≈0.074.
     */
    private float calculateFitScale() {
        // the screen must stay at least 80 px on each side
        minScale = Math.max(80f / screenWidth, 80f / screenHeight);
        int actualWidth = displayWidth;
        int actualHeight = displayHeight / 4;
        float scaleFit = Math.min(((float)actualWidth) / screenWidth, ((float)actualHeight) / screenHeight);
        return Math.round(scaleFit * 10)/10f;
    }

    public interface OnAreaDragListener {
        void onAreaDragStart();

        void onAreaDragEnd();

        void onAreaDragCancel();
    }

    public interface OnScreenScaleChangedListener {
        void onScaleChanged(float scale);
    }

    public interface OnAreaClickListener {
        void onAreaClick(AreaNode area);
    }

    public ScreenView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void onDragMove() {
        if (areaDragListener != null) {
            areaDragListener.onAreaDragStart();
        }
    }

    private void initView() {
        // Inflation must come first because container and coverView are looked up from the
        // inflated layout, and the cover view then routes all four listener types to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.lcd_screen_view, this);
        container = findViewById(R.id.program_container);
        coverView = findViewById(R.id.cover_view);
        coverView.setOnDragListener(this);
        coverView.setOnMoveListener(this);
        coverView.setOnZoomListener(this);
        coverView.setOnAreaClickListener(this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        displayWidth = displayMetrics.widthPixels;
        displayHeight = displayMetrics.heightPixels;
    }

    /**
     * Sizes the container to the scaled screen plus its own padding, rounding half up: 1920 at
     * scale 0.5 with 10 px padding on each side gives 980. Only the layout params change; setScale
     * and notifyDataChanged follow this with programView.updateData, while onZoom does not because
     * the program is hidden during a pinch.
     */
    private void resizeContainer(int width, int height, float scale) {
        int paddingTop = container.getPaddingTop();
        int paddingBottom = container.getPaddingBottom();
        int paddingLeft = container.getPaddingLeft();
        int paddingRight = container.getPaddingRight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = (int) (width * scale + 0.5f) + paddingLeft + paddingRight;
        layoutParams.height = (int) (height * scale + 0.5f) + paddingTop + paddingBottom;
        container.requestLayout();
    }

    @Override
    public void onDragStart() {
        if (areaDragListener != null) {
            areaDragListener.onAreaDragStart();
        }
    }

    @Override
    public void onDragEnd() {
        if (areaDragListener != null) {
            areaDragListener.onAreaDragEnd();
        }
    }

    /**
     * Shifts the container and clamps it so that the padded content never fully leaves the view.
     * Its left content edge stays at or left of the view's right edge, and its right content edge
     * stays at or right of the view's left edge. Returns the delta actually applied, which is
     * smaller than distanceX when clamped.
     */
    @Override
    public float onMoveX(float distanceX) {
        float oldX = container.getX();
        float newX = oldX + distanceX;
        if (newX > getWidth() - container.getPaddingLeft()) {
            newX = getWidth() - container.getPaddingLeft();
        }
        if (newX < container.getPaddingRight() - container.getWidth()) {
            newX = container.getPaddingRight() - container.getWidth();
        }
        container.setX(newX);
        return newX - oldX;
    }

    /**
     * Hiding the program means that each pinch step only resizes the empty container, and the
     * content is redrawn once when the zoom ends.
     */
    @Override
    public void onZoomStart() {
        Log.d(TAG, "onZoomStart::");
        if (programView != null) {
            programView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onZoomEnd() {
        Log.d(TAG, "onZoomEnd::");
        if (programView != null) {
            // Rounding to one decimal and going through setScale updates the program and cover
            // views and notifies the scale listener; without a program view, the unrounded zoom
            // scale stays in place.
            setScale(Math.round(scale * 10) / 10f);
            programView.setVisibility(VISIBLE);
        }
    }

    /**
     * Converts pinch distance into a scale change relative to the screen diagonal, boosted by 1.5.
     * Example: a 1920x1080 screen has a diagonal of about 2203, so a delta of 100 adds about 0.068
     * before clamping to minScale and maxScale. The container is resized only when the scale
     * actually changes.
     */
    @Override
    public void onZoom(float deltaLength) {
        double revise = 1.5;
        double maxLength = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
        float newScale = (float) ((this.scale * maxLength + deltaLength * revise) / maxLength);
        if (newScale < minScale) {
            newScale = minScale;
        }
        if (newScale > maxScale) {
            newScale = maxScale;
        }
        if (this.scale != newScale) {
            this.scale = newScale;
            resizeContainer(screenWidth, screenHeight, newScale);
        }
    }

    public FrameLayout getContainer() {
        return container;
    }

    public PlayTaskNode getModel() {
        return model;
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

    /**
     * A click first makes the area the edited selection and then tells the external listener, so
     * the listener sees the selection already applied.
     */
    @Override
    public void onAreaClick(AreaView areaView) {
        editArea(areaView.getModel());
        if (areaClickListener != null) {
            areaClickListener.onAreaClick(areaView.getModel());
        }
    }

    /**
     * Vertical counterpart of onMoveX, with the same clamping using the top and bottom padding; it
     * returns the applied delta.
     */
    @Override
    public float onMoveY(float distanceY) {
        float oldY = container.getY();
        float newY = oldY + distanceY;
        if (newY > getHeight() - container.getPaddingTop()) {
            newY = getHeight() - container.getPaddingTop();
        }
        if (newY < container.getPaddingBottom() - container.getHeight()) {
            newY = container.getPaddingBottom() - container.getHeight();
        }
        container.setY(newY);
        return newY - oldY;
    }

    /**
     *
     * @param widgetNode the widget node whose area to be found.
     * @return the found area node, or null if widget not under any screen.
     */
    @Override
    public AreaNode findAreaOfWidget(WidgetNode widgetNode) {
        // Searches every screen of the shown program, then each area, then each widget, comparing
        // by identity, and returns the first area that holds the widget; it also returns null when
        // no program is shown.
        if (programView == null) {
            return null;
        }
        ProgramNode programNode = programView.getModel();
        List<ScreenNode> allScreens = programNode.getAllScreens();
        for (int i = 0; i < allScreens.size(); i++) {
            ScreenNode screen = allScreens.get(i);
            for (int j = 0; j < screen.childCount(); j++) {
                AreaNode area = screen.getChild(j);
                for (int k = 0; k < area.childCount(); k++) {
                    WidgetNode child = area.getChild(k);
                    if (child == widgetNode) {
                        return area;
                    }
                }
            }
        }

        return null;
    }

    public void clearSelection() {
        if (programView != null) {
            programView.setFrontAreaView(null);
        }
        coverView.reset();
    }

    /**
     * Releases the area content before dropping the view reference, then empties the container and
     * detaches the cover view from any program.
     */
    public void clearProgram() {
        if (programView != null) {
            programView.releaseAreas();
            programView = null;
        }
        container.removeAllViews();
        coverView.reset();
        coverView.setProgramView(null);
    }

    /**
     * Unlike selectArea, which toggles the cover's selection, this always selects the area and
     * raises its view to the front; areas without a view are logged and ignored.
     */
    public void editArea(AreaNode areaNode) {
        if (this.programView == null) {
            return;
        }

        AreaView areaView = programView.findAreaView(areaNode);
        if (areaView == null) {
            Log.d(TAG, "editArea::area view not found!");
            return;
        }

        programView.setFrontAreaView(areaView);
        coverView.selectArea(areaView);
    }

    public boolean dispatchTouch(MotionEvent event) {
        return coverView.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, so the listener is removed again when the
        // view leaves the window.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * After any layout pass, such as a container resize from a zoom, this reapplies the onMoveX
     * and onMoveY clamping with zero movement so a resized container cannot stay out of reach. It
     * then refreshes the cover overlay to match.
     */
    @Override
    public void onGlobalLayout() {
        float oldX = container.getX();
        float newX = oldX;
        if (newX > getWidth() - container.getPaddingLeft()) {
            newX = getWidth() - container.getPaddingLeft();
        }
        if (newX < container.getPaddingRight() - container.getWidth()) {
            newX = container.getPaddingRight() - container.getWidth();
        }
        container.setX(newX);

        float oldY = container.getY();
        float newY = oldY;
        if (newY > getHeight() - container.getPaddingTop()) {
            newY = getHeight() - container.getPaddingTop();
        }
        if (newY < container.getPaddingBottom() - container.getHeight()) {
            newY = container.getPaddingBottom() - container.getHeight();
        }
        container.setY(newY);

        coverView.refresh();
    }

    /**
     * Releases the areas' content through releaseAreas; resumeProgram brings it back with
     * resumeAreas.
     */
    public void pauseProgram() {
        if (programView != null) {
            programView.releaseAreas();
        }
    }

    public void resumeProgram() {
        if (programView != null) {
            programView.resumeAreas();
        }
    }

    public void selectArea(AreaNode areaNode) {
        if (this.programView == null) {
            return;
        }

        AreaView areaView = programView.findAreaView(areaNode);
        if (areaView == null) {
            Log.d(TAG, "selectArea::area view not found!");
            return;
        }

        programView.setFrontAreaView(areaView);
        coverView.toggleSelection(areaView);
    }

    /**
     * Forces each program's size to the play task's screen size; a null model is stored and
     * nothing else happens. The container and scale are not touched here.
     */
    public void setModel(PlayTaskNode model) {
        this.model = model;
        if (this.model == null) {
            return;
        }
        for (int i = 0; i < this.model.childCount(); i++) {
            ProgramNode programNode = this.model.getChild(i);
            if (programNode != null) {
                programNode.setWidth(this.model.getScreenWidth());
                programNode.setHeight(this.model.getScreenHeight());
            }
        }
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.areaClickListener = listener;
    }

    public void setOnAreaDragListener(OnAreaDragListener listener) {
        this.areaDragListener = listener;
    }

    public void setOnScreenScaleChangedListener(OnScreenScaleChangedListener listener) {
        this.scaleChangedListener = listener;
    }

    /**
     * Clamps to the range [minScale, maxScale] and resizes the container, then pushes the new
     * scale to the program view, the cover view and the listener, in that order.
     */
    public void setScale(float scale) {
        Log.d(TAG, "setScale::" + scale);
        if (scale < minScale) {
            scale = minScale;
        }
        if (scale > maxScale) {
            scale = maxScale;
        }
        this.scale = scale;
        resizeContainer(screenWidth, screenHeight, scale);
        if (programView != null) {
            programView.updateData();
        }
        if (coverView != null) {
            coverView.setScale(scale);
        }
        if (scaleChangedListener != null) {
            scaleChangedListener.onScaleChanged(scale);
        }
    }

    public void setScreenSize(int width, int height) {
        // The fit scale reads these fields, so they must be stored before calculateFitScale runs.
        this.screenWidth = width;
        this.screenHeight = height;
        setScale(calculateFitScale());
    }

    /**
     * Calls pauseAreas on the program view and does nothing when no program is shown.
     */
    public void refreshProgram() {
        if (programView != null) {
            programView.pauseAreas();
        }
    }

    /**
     * Always clears the old program first, so passing null just leaves an empty screen; the cover
     * view gets the new ProgramView only after it has been added and updated.
     */
    public void showProgram(ProgramNode programNode) {
        clearProgram();
        if (programNode != null) {
            programView = new ProgramView(getContext(), this);
            programView.setModel(programNode);
            container.addView(programView);
            programView.updateData();
            coverView.reset();
            coverView.setProgramView(programView);
        }
    }

    /**
     * A different play task only replaces the model, while the same instance gets its program size
     * corrected and the container and program view resized at the current scale. A ProgramNode
     * clears the cover selection. Whatever its type, the object is then offered to the program
     * view through playModel.
     */
    public void notifyDataChanged(Object model) {
        if (model instanceof PlayTaskNode) {
            if (model != this.model) {
                setModel((PlayTaskNode) model);
            } else {
                this.model.correctProgramSize();
                resizeContainer(screenWidth, screenHeight, scale);
                if (programView != null) {
                    programView.updateData();
                }
            }
        }

        if (model instanceof ProgramNode) {
            coverView.reset();
        }
        if (programView != null) {
            programView.playModel(model);
        }
    }
}
