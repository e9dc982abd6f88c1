package cn.fenvinor.hdlcdapp.view.recycleview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import touch.ItemTouchCallback;

/**
 * Drag-sorting of a list: a long press picks an item up (when the adapter allows it), each step
 * over another item is passed to the adapter as a move, and the adapter hears when the drag
 * starts and ends. The lists are sorted by drag only, so no swipe direction is offered.
 */
public class DragSortingItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchCallback callback;

    public DragSortingItemTouchHelperCallback(ItemTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The four directions serve vertical and horizontal lists alike.
        int dragFlags = callback.isItemDraggable(viewHolder)
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : 0;
        // Swipe flags are 0, so ItemTouchHelper never starts a swipe from these items.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Any item may be picked up by long press, but items the adapter refuses get no drag flags
        // above, so nothing happens for them.
        return true;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        callback.onItemMove(viewHolder, target);
        // True tells ItemTouchHelper the move took place, so the drag goes on from the target's
        // position; the adapter must really move the item.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        callback.onItemRemove(viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The helper also calls this with a null holder when the drag ends.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            callback.onDragStarted(viewHolder);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        callback.onDragFinished(viewHolder);
    }
}
