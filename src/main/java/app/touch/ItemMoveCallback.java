/*
 * Receives item moves between two holders and swipes of one holder.
 */
package app.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemMoveCallback {
    boolean onMove(RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder);

    void onSwiped(RecyclerView.ViewHolder holder);
}
