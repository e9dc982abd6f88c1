package touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The adapter side of drag-sorting a list: moving, removing (swiping away) and the start and end
 * of a drag.
 */
public interface ItemTouchCallback {

    /**
     * The source item takes the target's position.
     */
    void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

    void onItemRemove(RecyclerView.ViewHolder holder);

    /**
     * Asked per holder. False keeps that item from being dragged.
     */
    boolean isItemDraggable(RecyclerView.ViewHolder holder);

    void onDragStarted(RecyclerView.ViewHolder holder);

    void onDragFinished(RecyclerView.ViewHolder holder);
}
