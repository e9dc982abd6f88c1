/*
 * Supplies per-item drag and swipe direction flags for RecyclerView item touch handling.
 */
package app.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface FlagsProvider {
    /** 获取要拖动操作的拖动方向标识。 */
    int getDragFlags(RecyclerView recyclerView,
                     RecyclerView.ViewHolder viewHolder);

    /** 获取对应操作的滑动方向标识。 */
    int getSwipeFlags(RecyclerView recyclerView,
                      RecyclerView.ViewHolder viewHolder);
}
