/*
 * Provides a ListView that fades rows by their distance from its vertical centre and snaps to a
 * whole row when scrolling stops. Both constructors register the view as its own scroll listener.
 * onScroll refreshes the fading each time the first visible row changes. When scrolling goes idle,
 * onScrollStateChanged either smooth-scrolls to align the top row or, once it is aligned, reports
 * the centred row's adapter position to the scroll-end listener.
 */
package cn.fenvinor.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The last first-visible position seen by onScroll, so fading is recomputed only when a new
     * row reaches the top and not on every pixel.
     */
    private int lastFirstVisible;
    private OnScrollEndListener scrollEndListener;//滑动结束监听，返回当前居中item的索引

    public CustomListView(Context context) {
        super(context);
        registerScrollListener();
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerScrollListener();
    }

    /**
     * 更改所有item的透明度，并且返回当前居中item的索引
     *
     * @return 当前居中item在可见子view中的索引
     */
    public int updateAlphaGetCenter() {
        //container的中心位置
        int menuCenterY = this.getHeight() / 2;
        //子item的位置
        int center = 0;

        // Bands are measured in half-row heights: rows within half a row of the centre are opaque,
        // up to 1.5 rows get 0.6, up to 2.5 rows get 0.3, and rows beyond that are hidden. With
        // 100px rows, a row whose centre is 120px off the middle gets 0.6.
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            int childHeight = child.getHeight() / 2;
            float distance = Math.abs(child.getY() + childHeight - menuCenterY);
            //当前居中item
            if (distance < childHeight) {
                child.setAlpha(1.0f);
                center = i;
            } else if (distance < childHeight * 3) {
                child.setAlpha(0.6f);
            } else if (distance < childHeight * 5) {
                child.setAlpha(0.3f);
            } else {
                child.setAlpha(0.0f);
            }
        }

        // This is an index among the visible children, and it is 0 when no row lies within half a
        // height of the centre.
        return center;
    }

    public void registerScrollListener() {
        this.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (lastFirstVisible != firstVisibleItem) {
            lastFirstVisible = firstVisibleItem;
            //更新子item透明度
            updateAlphaGetCenter();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state matters; a snap scroll ends in another idle event, which then finds
        // the row aligned and reports it.
        if (scrollState == SCROLL_STATE_IDLE) {
            //获取第一个可见item的索引
            int firstVisible = view.getFirstVisiblePosition();
            //获取第一个可见item
            View child = view.getChildAt(0);
            //获取第一个可见item的y坐标
            float y = child.getY();
            //获取第一个可见item的高度
            float height = child.getHeight();

            //第一个可见item没有对齐
            if (!(Math.abs(y) < 5.0f || Math.abs(y + height) < 5.0f)) {
                //滑出距离小于一半高度，滑回第一个item，否则滑到第二个item
                if (y > -height / 2) {
                    // A top-row edge within 5px of the list's top counts as aligned; otherwise the
                    // list snaps back if less than half the row has scrolled out, and forward if
                    // more.
                    this.smoothScrollToPositionFromTop(firstVisible, 0);
                } else {
                    this.smoothScrollToPositionFromTop(firstVisible + 1, 0);
                }
            } else {
                //已对齐，回调居中item的位置
                int center = updateAlphaGetCenter();
                // Adding the first visible position turns the child index into an adapter
                // position.
                scrollEndListener.onScrollEnd(view, firstVisible + center);
            }
        }
    }

    public void setOnScrollEndListener(OnScrollEndListener listener) {
        this.scrollEndListener = listener;
    }

    /**
     * The second argument carries an adapter position, not a pixel offset.
     */
    public interface OnScrollEndListener {
        void onScrollEnd(AbsListView view, int scrollY);
    }
}
