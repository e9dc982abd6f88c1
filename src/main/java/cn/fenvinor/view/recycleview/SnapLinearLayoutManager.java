package cn.fenvinor.view.recycleview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose smooth scroll brings the target item to the start of the list (a picker
 * padded with blank cells then shows that index in its centre).
 */
public class SnapLinearLayoutManager extends LinearLayoutManager {

    public SnapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Ignores snapPreference and the box end, so the item's start always lines up with
                // the list start. Example: an item at 120 with the box at 0 gives -120, moving the
                // item up 120.
                return boxStart - viewStart;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
