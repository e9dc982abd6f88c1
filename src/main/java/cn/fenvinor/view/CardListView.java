/*
 * Shows a vertical, snapping list of cards but paints them itself. dispatchDraw never calls super,
 * so the RecyclerView children are never drawn directly. Instead, updateState snapshots the
 * topmost visible child and the child after it into bitmaps and records the scroll offset.
 * dispatchDraw then paints those bitmaps, with faded, shrunk copies of the current card above and
 * below. notifySelection chooses the card that fills more than half the view and reports it.
 * Bitmaps are recycled through a small same-size cache. A touch sets scrolling, so adapter changes
 * made during a gesture skip the refresh until 500 ms after release.
 */
package cn.fenvinor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.view.recycleview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CardListView extends FrameLayout {
    /**
     * Tag for debugging.
     */
    private static final String TAG = "CardListView";

    private CustomRecyclerView recyclerView;
    /**
     * Top of the topmost visible child; it runs from −height up to 0, and 0 means a card sits at
     * rest.
     */
    private int offsetY = 0;
    /**
     * Adapter position of the card captured in currentBitmap; −1 before the first capture.
     */
    private int lastPosition = -1;
    private int selectedPosition = -1;

    private Paint paint = new Paint();
    private Rect rect = new Rect();

    /**
     * Snapshot of the topmost visible child; while it is null, nothing is drawn.
     */
    private Bitmap currentBitmap;

    private Bitmap nextBitmap;

    private List<Bitmap> bitmapCache;

    private OnItemChangedListener listener;

    private LayoutListener layoutListener;

    private ScrollListener scrollListener;

    /**
     * Set by updateState; hasNext and hasPrevious decide which neighbour copies drawNeighbors
     * paints.
     */
    private boolean hasNext;

    private boolean hasPrevious;

    /**
     * True from ACTION_DOWN until 500 ms after the finger lifts.
     */
    private boolean scrolling;

    /**
     * Removes the oldest entry when the cache holds more than 3, so it never holds more than 4
     * bitmaps.
     */
    private void cacheBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (bitmapCache.size() > 3) bitmapCache.remove(0);
            bitmapCache.add(bitmap);
        }
    }

    /**
     * Gives both snapshots back to the cache so the next capture can reuse them.
     */
    private void releaseBitmaps() {
        cacheBitmap(currentBitmap);
        currentBitmap = null;
        cacheBitmap(nextBitmap);
        nextBitmap = null;
    }

    /**
     * Takes the first cached bitmap of the exact size out of the cache; if there is none, it
     * allocates a new ARGB_8888 bitmap.
     */
    private Bitmap obtainBitmap(int width, int height) {
        Bitmap bitmap = null;
        for (int i = 0; i < bitmapCache.size(); i++) {
            bitmap = bitmapCache.get(i);
            if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                bitmapCache.remove(i);
                break;
            }
            bitmap = null;
        }
        if (bitmap == null) bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private void drawNeighbors(Canvas canvas) {
        int currentHeight = currentBitmap.getHeight();

        // Neighbours are offset by 20% of the card height; a 200 px card puts them 40 px above and
        // below.
        int topDeflect = (int) (currentHeight * 0.2f);

        if (hasPrevious) drawBitmap(canvas, currentBitmap, -topDeflect, 0.5f, 0.9f);

        if (hasNext) drawBitmap(canvas, currentBitmap, topDeflect, 0.5f, 0.9f);
    }

    /**
     * Scales the bitmap, centres it on the canvas and shifts it down by deflectY. For a 400×200
     * bitmap at zoom 0.9 on a 500×300 canvas, it draws 360×180 starting at x 70 and y 60+deflectY;
     * alpha 0.5 becomes paint alpha 127.
     */
    private void drawBitmap(Canvas canvas, Bitmap bitmap, int deflectY, float alpha, float zoom) {
        int width = (int) (bitmap.getWidth() * zoom);
        int height = (int) (bitmap.getHeight() * zoom);
        int startX = (canvas.getWidth() - width) / 2;
        int endX = startX + width;
        int startY = (canvas.getHeight() - height) / 2 + deflectY;
        int endY = startY + height;
        paint.setAlpha((int) (alpha * 255));
        rect.set(startX, startY, endX, endY);
        canvas.drawBitmap(bitmap, null, rect, paint);
    }

    private void drawTransition(Canvas canvas) {
        drawNeighbors(canvas);
        int currentHeight = currentBitmap.getHeight();
        // Fraction runs from 1 when a card is at rest to 0 when it has scrolled fully off. With a
        // height of 200 and offsetY −50, it is 0.75.
        float fraction = (float) (offsetY + currentHeight) / currentHeight;
        if (fraction > 1) fraction = 1;
        if (fraction < 0) fraction = 0;
        // Past the halfway point, the outgoing card slides up at full size while the next one
        // grows from the neighbour slot. At fraction 0.75, fraction2 is 0.5, so the next card is
        // drawn 70 px down at zoom 0.95.
        if (fraction > 0.5) {
            if (nextBitmap != null) {
                float fraction2 = 2 * (1 - fraction);
                int defectY = (int) (currentHeight * 0.2f);
                defectY = (int) ((currentHeight / 2 - defectY) * fraction2 + defectY);
                drawBitmap(canvas, nextBitmap, defectY, 1, 0.9f + (1 - 0.9f) * fraction2);
            }
            if (currentBitmap != null) drawBitmap(canvas, currentBitmap, offsetY, 1, 1);
        } else {
            // Before the halfway point, the outgoing card shrinks toward the upper slot and the
            // next one follows at full size. With offsetY −150 and height 200, the current card is
            // drawn at −70 with zoom 0.95 and the next at +50.
            if (currentBitmap != null) {
                float fraction2 = 2 * fraction;
                int defectY = (int) (-currentHeight * 0.2f);
                defectY = (int) (-currentHeight / 2 + (defectY + currentHeight / 2) * (1 - fraction2));
                drawBitmap(canvas, currentBitmap, defectY, 1, 0.9f + (1 - 0.9f) * fraction2);
            }
            if (nextBitmap != null) {
                drawBitmap(canvas, nextBitmap, offsetY + currentHeight, 1, 1);
            }
        }
    }

    private void drawStatic(Canvas canvas) {
        drawNeighbors(canvas);
        drawBitmap(canvas, currentBitmap, 0, 1, 1);
    }

    /**
     * Returns the first child whose bottom is below the top edge. If every child is above it, the
     * last child is returned; with no children the result is null.
     */
    private View findTopVisibleChild(RecyclerView recyclerView) {
        View topChild = null;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            topChild = recyclerView.getChildAt(i);
            if (topChild == null) break;
            if (topChild.getTop() + topChild.getHeight() <= 0) continue;
            break;
        }
        return topChild;
    }

    private void initViews(Context context) {
        bitmapCache = new ArrayList<>();
        // Fling speed is scaled to 0.4 and a LinearSnapHelper is attached, so a scroll settles on
        // a single card.
        recyclerView = new CustomRecyclerView(context);
        recyclerView.setFlingScale(0.4f);
        addView(recyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        scrollListener = new ScrollListener();
        recyclerView.addOnScrollListener(scrollListener);
        layoutListener = new LayoutListener();
        // These listeners are registered here, so the first onAttachedToWindow finds them non-null
        // and adds none twice.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void updateState() {
        if (null == recyclerView ) return;
        View child = findTopVisibleChild(recyclerView);
        if (null == child) return;
        offsetY = child.getTop();
        int position = recyclerView.getChildAdapterPosition(child);
        // When the top card changes, the old snapshots go back to the cache and are taken again
        // below.
        if (position != lastPosition) releaseBitmaps();
        lastPosition = position;
        if (currentBitmap == null) {
            currentBitmap = obtainBitmap(child.getWidth(), child.getHeight());
            Canvas canvas = new Canvas(currentBitmap);
            child.draw(canvas);
        }
        if (nextBitmap == null) {
            // The following child in layout order is the card scrolling in; near the end of the
            // list it may not exist, and then nextBitmap stays null.
            int index = recyclerView.indexOfChild(child) + 1;
            View next = recyclerView.getChildAt(index);
            if (next != null) {
                nextBitmap = obtainBitmap(next.getWidth(), next.getHeight());
                Canvas canvas = new Canvas(nextBitmap);
                next.draw(canvas);
            }
        }
        hasPrevious = lastPosition > 0;
        int itemCount = recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
        // At rest the next card only has to exist. Mid-scroll the next card is already drawn as
        // nextBitmap, so the neighbour copy needs a card beyond it. With 5 items and lastPosition
        // 3, hasNext is true at rest and false while scrolling.
        if (offsetY == 0) {
            hasNext = lastPosition + 1 < itemCount;
        } else {
            hasNext = lastPosition + 2 < itemCount;
        }
        invalidate();
    }

    private void notifySelection() {
        if (null == recyclerView) return;
        View child = findTopVisibleChild(recyclerView);
        if (null == child) return;
        int position = recyclerView.getChildAdapterPosition(child);
        if (position == -1) return;
        // If more than half of the top child is above the view, the next position is chosen
        // instead. With a height of 200 and top −120, the bottom is 80 ≤ 100, so position + 1 is
        // reported.
        if (child.getTop() + child.getHeight() <= child.getHeight() / 2) position += 1;
        selectedPosition = position;
        if (listener != null) listener.onItemSelected(position);
    }

    public CardListView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public CardListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Replaces the normal child drawing with the bitmap view; nothing is drawn until updateState
     * has captured a card.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (currentBitmap != null) {
            if (offsetY == 0) {
                drawStatic(canvas);
            } else {
                drawTransition(canvas);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scrolling = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The 500 ms delay lets the fling and snap settle before the final refresh and
                // selection report.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrolling = false;
                        updateState();
                        notifySelection();
                    }
                }, 500);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (recyclerView != null) {
            if (scrollListener == null) {
                scrollListener = new ScrollListener();
                recyclerView.addOnScrollListener(scrollListener);
            }
            if (layoutListener == null) {
                layoutListener = new LayoutListener();
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    /**
     * Listeners are removed and set to null, so onAttachedToWindow re-registers them if the view
     * is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recyclerView != null) {
            ViewTreeObserver observer = recyclerView.getViewTreeObserver();
            if (layoutListener != null && observer != null) {
                observer.removeOnGlobalLayoutListener(layoutListener);
                layoutListener = null;
            }
            if (scrollListener != null) {
                recyclerView.removeOnScrollListener(scrollListener);
                scrollListener = null;
            }
        }
    }

    /**
     * The adapter must be non-null. The observer is registered before the adapter is set, so later
     * data changes clear the snapshots and refresh them.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        adapter.registerAdapterDataObserver(new DataObserver());
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the index to the listener right away, without waiting for the scroll to settle.
     */
    public void setSelectedItem(int index) {
        recyclerView.scrollToPosition(index);
        if (listener != null) listener.onItemSelected(index);
    }

    public interface OnItemChangedListener {
        void onItemSelected(int index);
    }

    /**
     * Sizes the RecyclerView to the first child's height and centres it, so exactly one card fits.
     * Setting new LayoutParams causes another layout pass; on that pass the heights match and
     * updateState runs.
     */
    private class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if (recyclerView == null || recyclerView.getChildCount() == 0) return;
            View child = recyclerView.getChildAt(0);
            int childHeight = child.getHeight();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            if (layoutParams.height != childHeight) {
                layoutParams.height = childHeight;
                layoutParams.gravity = Gravity.CENTER;
                recyclerView.setLayoutParams(layoutParams);
            } else {
                updateState();
            }
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only vertical movement changes the snapshots.
            if (dy != 0) updateState();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // A card is reported once the snap has finished and scrolling is idle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) notifySelection();
        }
    }

    private class DataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            // Snapshots are always dropped, because they may show stale content; mid-gesture they
            // are captured again by the delayed refresh or by the next scroll.
            releaseBitmaps();
            if (!scrolling) {
                updateState();
                notifySelection();
            } else {
                Log.d(TAG, "onChanged::Scrolling.");
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    }
}
