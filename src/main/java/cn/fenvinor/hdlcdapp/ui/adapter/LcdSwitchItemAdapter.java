/*
 * Renders a list of screen on/off slots, writing a slot's start string into the name text and its
 * end string into the value text. setItems hands in the list, and bind records the slot in the
 * holder. A tap on the row or the delete icon passes that recorded slot to the listener, which
 * decides what selecting or deleting means.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.hdlcdapp.R;

import java.util.ArrayList;
import java.util.List;

import lcd.control.ScreenOnOffPlan;

/**
 * List of screen on/off slots. Each row shows a slot's on and off times, and offers select and delete
 * callbacks.
 */
public class LcdSwitchItemAdapter extends RecyclerView.Adapter<LcdSwitchItemAdapter.SwitchItemViewHolder> {
    /**
     * After setItems this is the caller's list itself, so changes the caller makes to it show here
     * after the next notify.
     */
    private List<ScreenOnOffPlan.ScreenOnOffSlot> items = new ArrayList<>();
    private OnSwitchItemListener listener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SwitchItemViewHolder holder, int position) {
        // The isEmpty check only guards the lookup; with a non-empty list the position is used as
        // given.
        if (!items.isEmpty()) {
            holder.bind(items.get(position));
        }
    }

    @NonNull
    @Override
    public SwitchItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_lcd_switch_item, parent, false);
        return new SwitchItemViewHolder(itemView);
    }

    public void setItems(List<ScreenOnOffPlan.ScreenOnOffSlot> items) {
        // A null list is ignored, and the previous items stay on screen.
        if (items == null) return;

        // The list is kept by reference, not copied.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnSwitchItemListener listener) {
        this.listener = listener;
    }

    class SwitchItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView valueText;
        private ScreenOnOffPlan.ScreenOnOffSlot item;

        public SwitchItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both click handlers are set once per holder and read the item field at click time,
            // so a recycled row reports the slot it currently shows.
            itemView.setOnClickListener(this::onItemClick);
            itemView.findViewById(R.id.iv_delete).setOnClickListener(this::onDeleteClick);
            nameText = itemView.findViewById(R.id.tv_name);
            valueText = itemView.findViewById(R.id.tv_value);
        }

        private void onItemClick(View v) {
            if (listener != null) {
                listener.onItemSelect(item);
            }
        }

        private void onDeleteClick(View v) {
            // This only reports the slot. The adapter removes nothing, so for the row to disappear
            // the listener has to change the list and call setItems again.
            if (listener != null) {
                listener.onItemDelete(item);
            }
        }

        private void bind(ScreenOnOffPlan.ScreenOnOffSlot item) {
            this.item = item;
            nameText.setText(item.start);
            valueText.setText(item.end);
        }
    }

    public interface OnSwitchItemListener {
        /**
         * 点击item列表item的回调
         *
         * @param item 被点击的列表项
         */
        void onItemSelect(ScreenOnOffPlan.ScreenOnOffSlot item);

        /**
         * 列表项删除按钮点击回调
         *
         * @param item 要删除的列表项
         */
        void onItemDelete(ScreenOnOffPlan.ScreenOnOffSlot item);
    }
}
