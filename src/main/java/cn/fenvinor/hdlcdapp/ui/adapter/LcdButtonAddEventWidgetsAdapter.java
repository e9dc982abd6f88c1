/*
 * Backs a RecyclerView of event nodes shown as numbered cards, with one extra add cell always
 * placed after the last node. A tap on a card makes it the only selected node and reports it. The
 * delete icon and the add cell forward their taps to the listener. The ItemTouchCallback methods
 * let a drag helper reorder cards by swapping list entries, and after each swap every node's
 * stored position is rewritten to its list index, which is what the card labels show. All holders
 * share the node list and the listener through the outer instance.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.lcd.display.model.EventNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import touch.ItemTouchCallback;

/**
 * Sortable list of event nodes, followed by an add item.
 */
public class LcdButtonAddEventWidgetsAdapter extends Adapter implements ItemTouchCallback {

    /**
     * Used only when set; otherwise onCreateViewHolder inflates with the parent's context.
     */
    private Context context;

    // the data
    private List<EventNode> nodes = new ArrayList<>();

    /**
     * Callbacks raised by card taps, delete taps, drags and the add cell.
     */
    public interface EventActionListener {

        void onItemSelected(EventNode node);

        void onItemDeleteClicked(EventNode node);

        void onItemDropped(EventNode node);

        void onItemMoved(EventNode node, int fromPosition, int toPosition);

        void onAddClicked();
    }

    private EventActionListener listener;

    /**
     * Holds the node last bound to it, so click handlers act on the current data of a recycled
     * view.
     */
    class EventViewHolder extends ViewHolder {

        private EventNode node;
        private FrameLayout container;
        private TextView indexText;
        private View selectedMark;
        private ImageView deleteButton;

        public EventViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_container);
            indexText = itemView.findViewById(R.id.inde_lcd_number);
            selectedMark = itemView.findViewById(R.id.select_border);
            deleteButton = itemView.findViewById(R.id.delete_button);

            deleteButton.setOnClickListener(v -> onDeleteClicked(v));
            container.setOnClickListener(v -> onContainerClicked(v));
        }

        /**
         * A drag scales the view to 1.2, so a recycled view must return to normal size before it
         * is reused.
         */
        private void resetScale() {
            if (itemView.getScaleX() != 1.f || itemView.getScaleY() != 1.f) {
                itemView.setScaleX(1.f);
                itemView.setScaleY(1.f);
            }
        }

        private void onDeleteClicked(View v) {
            if (listener != null) {
                listener.onItemDeleteClicked(node);
            }
        }

        private void onContainerClicked(View v) {
            int position = getAdapterPosition();
            // A holder no longer in the adapter reports position -1 and is ignored, as is a node
            // already selected, so repeated taps don't report again.
            if (position < 0 || listener == null || node.isSelectState()) {
                return;
            }
            selectNode(position);
            listener.onItemSelected(node);
        }

        public void bind(EventNode eventNode) {
            resetScale();
            // A null node leaves the holder's previous node and selection mark as they were.
            if (null == eventNode) {
                return;
            }
            this.node = eventNode;
            if (eventNode.isSelectState()) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }
            selectedMark.setVisibility(node.isSelectState() ? View.VISIBLE : View.GONE);
           // Labels are one-based: a node with stored position 0 shows "1".
           indexText.setText(String.valueOf(node.getPosition() + 1));
        }
    }

    class AddViewHolder extends ViewHolder {

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> onAddViewClicked(v));
        }

        private void onAddViewClicked(View v) {
            if (listener != null) {
                listener.onAddClicked();
            }
        }
    }

    /**
     * Single selection: only the node at position stays selected, and a full rebind refreshes
     * every card's mark.
     */
    private void selectNode(int position) {
        for (int i = 0; i < nodes.size(); i++) {
            nodes.get(i).setSelectState(position == i);
        }
        notifyDataSetChanged();
    }

    /**
     * * 更新所有Card 的index
     */
    private void updatePositions() {
        // Runs after a swap so each node's stored position equals its index; swapping 0 and 2 in a
        // three-node list gives the two moved nodes positions 0 and 2 again.
        for (int i = 0; i < nodes.size(); i++) {
            nodes.get(i).setPosition(i);
        }
    }

    @Override
    public void onItemMove(ViewHolder source, ViewHolder target) {
        // Do not allow if it were the addview.
        int targetPosition = target.getAdapterPosition();
        // The add cell sits at index size, so a target at or past it is refused; a target node
        // that forbids long-press drag is refused too.
        if (targetPosition >= nodes.size()) {
            return;
        }
        if (!nodes.get(targetPosition).isCanLongPressDrag()) {
            return;
        }
        int position = source.getAdapterPosition();
        if (position >= nodes.size()) {
            return;
        }
        if (targetPosition < nodes.size()) {
            // Entries are swapped, not shifted, so only the two slots involved change.
            Collections.swap(nodes, position, targetPosition);
            notifyItemMoved(position, targetPosition);
            updatePositions();
            if (listener != null) {
                EventNode node = nodes.get(position);
                listener.onItemMoved(node, position, targetPosition);
            }
        }
    }

    @Override
    public void onItemRemove(ViewHolder source) {
        // Only node cards are removed; the add cell's index is size and is skipped.
        int position = source.getAdapterPosition();
        if (position >= nodes.size()) {
            return;
        }
        nodes.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The add cell is never draggable; a node card is draggable when its node allows long-press
     * drag.
     */
    @Override
    public boolean isItemDraggable(ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position >= nodes.size()) {
            return false;
        }
        return nodes.get(position).isCanLongPressDrag();
    }

    @Override
    public void onDragStarted(ViewHolder holder) {
        // Enlarges the dragged card; onDragFinished and resetScale bring it back to 1.
        holder.itemView.setScaleX(1.2f);
        holder.itemView.setScaleY(1.2f);
    }

    @Override
    public int getItemCount() {
        // Both branches give size+1: with no nodes the list shows just the add cell, and with
        // three nodes it shows four cells with the add cell at index 3.
        return nodes.size() == 0 ? 1 : nodes.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // View types are CellType ordinals, which onCreateViewHolder matches again.
        if (position == nodes.size()) {
            return EventNode.CellType.ADD.ordinal();
        }
        return EventNode.CellType.COMMON.ordinal();
    }

    @Override
    public void onDragFinished(ViewHolder holder) {
        holder.itemView.setScaleX(1.0f);
        holder.itemView.setScaleY(1.0f);
        // Position is -1 once the holder is detached; that case and the add cell end the call with
        // no drop reported.
        int position = holder.getAdapterPosition();
        if (position >= nodes.size()) {
            return;
        }
        if (position == -1) {
            return;
        }
        if (listener != null) {
            listener.onItemDropped(nodes.get(position));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The add cell holds no data, so only node cards are bound.
        if (holder instanceof EventViewHolder) {
            EventNode node = nodes.get(position);
            ((EventViewHolder) holder).bind(node);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context != null ? context : parent.getContext());
        // Any type other than the COMMON ordinal gets the add cell layout.
        if (viewType == EventNode.CellType.COMMON.ordinal()) {
            return new EventViewHolder(inflater.inflate(R.layout.lcd_button_add_event_widgets_item_layout, parent, false));
        } else {
            return new AddViewHolder(inflater.inflate(R.layout.program_event_add_widget_item_layout, parent, false));
        }
    }
}
