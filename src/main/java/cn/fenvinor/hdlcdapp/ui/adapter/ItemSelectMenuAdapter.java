/*
 * Shows a list of strings as a single-choice menu. The row whose index equals selectedPosition
 * gets blue text and a visible check mark, and menuType decides the label suffix for speed and
 * hold time menus. A tap only reports the row's adapter position to OnMenuItemSelectListener; it
 * does not change the adapter's own selected position.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.hdlcdapp.R;

import java.util.ArrayList;
import java.util.List;

public class ItemSelectMenuAdapter extends RecyclerView.Adapter<ItemSelectMenuAdapter.MenuItemViewHolder> {
    private final List<String> items = new ArrayList<>();
    private SelectMenuType menuType;
    /**
     * Defaults to 0, so the first row is highlighted until this field changes.
     */
    private int selectedPosition;
    private OnMenuItemSelectListener listener;

    public enum SelectMenuType {
        HOLD_TIME,
        SPEED,
        GIF_PLAY_COUNT,
        CLOCK_SPACE,
        DEFAULT,
        ;
    }

    public interface OnMenuItemSelectListener {
        void onItemSelected(int position);
    }

    public ItemSelectMenuAdapter() {
        super();
    }

    @Override
    @NonNull
    public MenuItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_menu, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItemViewHolder holder, final int position) {
        holder.bind(items.get(position), position);
        // Applied after bind so every rebind also resets the highlight of a recycled holder.
        holder.setSelected(selectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MenuItemViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView checkIcon;
        
        public MenuItemViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.menu_item_label);
            checkIcon = view.findViewById(R.id.menu_item_check);
            view.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter has pending
                // updates, and that value is passed on unchanged.
                listener.onItemSelected(getAdapterPosition());
            }
        }

        public void setSelected(boolean selected) {
            if (selected) {
                label.setTextColor(0xFF0099FF);
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                label.setTextColor(0xFF999999);
                // INVISIBLE keeps the check icon's space, so labels stay aligned in selected and
                // unselected rows.
                checkIcon.setVisibility(View.INVISIBLE);
            }
        }

        @SuppressLint("SetTextI18n")
        public void bind(String str, int position) {
            switch (menuType) {
                case SPEED:
                    // First and last speed entries are labelled as the extremes
                    if (position == 0) {
                        label.setText(str + "  " + itemView.getContext().getString(R.string.fast));
                    } else if (position == items.size() - 1) {
                        label.setText(str + "  " + itemView.getContext().getString(R.string.slow));
                    } else {
                        label.setText(str);
                    }
                    break;
                case HOLD_TIME:
                    // Every hold time entry gets the seconds unit string after two spaces.
                    label.setText(str + "  " + itemView.getContext().getString(R.string.s));
                    break;
                default:
                    label.setText(str);
                    break;
            }
        }
    }

}
