/*
 * Lays its children out as full-size pages stacked vertically and flips between them by giving
 * every child the same translationY. onSizeChanged sizes each child to the view and pushes child i
 * down by i page heights. onInterceptTouchEvent decides once per gesture whether a drag belongs to
 * this view or to the current page. onTouchEvent feeds moves to dragBy and ends the gesture with
 * snapToPage, which picks a page and passes its resting offset to animateTo. offset, currentPage
 * and the touch fields are the state these methods share.
 */
package cn.fenvinor.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ListViewCompat;

/**
 * 纵向翻页布局
 * <p>
 * <ul>
 * <li>子View按页纵向排列，每个子View的宽高与本View相同，一页显示一个。
 * </li>
 * <li>通过上下滑动手势切换页面，松手后若拖动超过页高的1/4则翻到相邻页，否则回到当前页。
 * </li>
 * <li>竖直滑动手势时，如果当前页的子View可以在该方向滚动，则优先由子View处理。
 * </li>
 * <li>水平滑动手势时，交由子View处理。
 * </li>
 * </ul>
 */
public class VerticalFlipView extends FrameLayout {
    /**
     * Reset to 0 on each ACTION_DOWN and decided at most once per gesture; only 1 makes
     * onInterceptTouchEvent take the events.
     */
    private int touchState = 0;//0:未确定，1:确定本view可滚动，2:确定子view可滚动
    private float downX;
    private float downY;
    /**
     * Y of the previous event, so each move is applied as an increment; it is seeded at
     * ACTION_DOWN.
     */
    private float lastY;
    /**
     * Shared translationY of all children, kept between -(childCount-1)*height and 0; page n rests
     * at -n*height.
     */
    private float offset;

    private int currentPage;
    private OnPageChangedListener pageListener;

    public VerticalFlipView(@NonNull Context context) {
        super(context);
    }

    public VerticalFlipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Direction follows View.canScrollVertically, negative meaning up. A FrameLayout is unwrapped
     * through its first child only.
     */
    private boolean canChildScroll(View child, int direction) {
        if (child == null) {
            return false;
        }
        //如果是FrameLayout, 那么判断下一层
        if (child instanceof FrameLayout) {
            return canChildScroll(((FrameLayout) child).getChildAt(0), direction);
        } else if (child instanceof ListView) {
            return ListViewCompat.canScrollList((ListView) child, direction);
        } else {
            return child.canScrollVertically(direction);
        }
    }

    /**
     * Picks the page from how far the drag moved from the current page's resting offset. With
     * height 800 on page 1, the rest is -800; releasing at -550 gives delta 250, which reaches the
     * 200 threshold and is positive, so page 0 wins. dragBy's clamping keeps the delta from
     * pointing before the first or after the last page.
     */
    private void snapToPage() {
        int originOffset = -(currentPage) * getHeight();
        float deltaOffset = offset - originOffset;
        int minDragOffset = getHeight() / 4;
        int newPage;
        if (Math.abs(deltaOffset) < minDragOffset) {
            //对齐到当前页
            newPage = currentPage;
        } else if (deltaOffset > 0) {
            //翻上一页
            newPage = currentPage - 1;
        } else {
            //翻下一页
            newPage = currentPage + 1;
        }
        animateTo(-newPage * getHeight());
        currentPage = newPage;
        // Called on every snap, including when the page stays the same.
        if (pageListener != null) {
            pageListener.onPageChanged(newPage);
        }
    }

    /**
     * Duration is a third of the distance in ms, clamped to 16..300: 550 px gives 183 ms, a full
     * 800 px page gives 300.
     */
    private void animateTo(float y) {
        int childCount = getChildCount();
        Animator[] animList = new Animator[childCount];
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            animList[i] = ObjectAnimator.ofFloat(child, "translationY", offset, y);
        }
        int duration = (int) (Math.abs(y - offset) / 3);
        if (duration < 16) {
            duration = 16;
        } else if (duration > 300) {
            duration = 300;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList);
        animatorSet.setDuration(duration);
        animatorSet.start();
        // offset takes the target at once rather than when the animation ends, so a drag that
        // starts mid-animation is measured from y.
        offset = y;
    }

    /**
     * The early returns skip work when pinned at the first page and pulling down, or at the last
     * page and pushing up.
     */
    private void dragBy(float dy) {
        int childCount = getChildCount();
        // E.g. 3 children at height 800 give -1600.
        float maxOffset = -getHeight() * (childCount - 1);
        if (offset == 0 && dy > 0.0f) {
            return;
        }
        if (offset == maxOffset && dy < 0.0f) {
            return;
        }
        offset += dy;
        if (offset > 0) {
            offset = 0;
        }
        if (offset < maxOffset) {
            offset = maxOffset;
        }
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setTranslationY(offset);
        }
    }

    public interface OnPageChangedListener {
        void onPageChanged(int pageIndex);
    }

    /**
     * 拦截事件：根据滑动方向以及当前页子View能否在该方向滚动，决定手势是否由本View处理。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // downX and downY are the origin of the slop test, and lastY is the base of the
                // first drag step.
                lastY = downY = event.getY();
                downX = event.getX();
                touchState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 0) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    // Within 10 px on both axes the direction is still unknown, so nothing is
                    // decided yet.
                    if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                        break;
                    }
                    // A mostly horizontal gesture stays with the children until the next
                    // ACTION_DOWN.
                    if (Math.abs(dy) < Math.abs(dx)) {
                        touchState = 2;
                        break;
                    }
                    // A finger moving down reveals content above, so the child is asked whether it
                    // can scroll up (-1), and the reverse.
                    int direction = dy > 0 ? -1 : 1;
                    View child = getChildAt(currentPage);
                    if ((child != null) && canChildScroll(child, direction)) {
                        //子View可以处理这个手势
                        touchState = 2;
                        break;
                    }
                    touchState = 1;
                }
                break;
            default:
                break;
        }
        return touchState == 1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int childCount = getChildCount();
        // Recomputed from currentPage so the same page stays on screen after a resize: page 2 at
        // height 800 gives -1600, and child 2's top margin of 1600 plus that translation puts it
        // at 0.
        offset = -currentPage * h;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // The cast holds because FrameLayout children carry FrameLayout.LayoutParams, a
            // MarginLayoutParams subclass.
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
            layoutParams.setMargins(0, h * i, 0, 0);
            child.setLayoutParams(layoutParams);
            child.setTranslationY(offset);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        float touchX = event.getX();
        float touchY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning true here keeps the rest of the gesture coming to this view.
                break;
            case MotionEvent.ACTION_MOVE:
                dragBy(touchY - lastY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Cancel and outside events settle on a page just as a release does, so the view
                // never rests between pages.
                snapToPage();
                break;
            case MotionEvent.ACTION_UP:
                snapToPage();
                break;
            default:
                break;
        }
        lastY = touchY;
        return true;
    }

    public void setOnPageChangedListener(OnPageChangedListener pageListener) {
        this.pageListener = pageListener;
    }
}
