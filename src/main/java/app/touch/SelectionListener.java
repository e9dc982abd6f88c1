/*
 * Notified when a RecyclerView item's selection or action state changes.
 */
package app.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface SelectionListener {
    /** 用户操作回调。 */
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
