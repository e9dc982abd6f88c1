/*
 * Adapts a list of string options for a RecyclerView and highlights the one at selectedIndex. Each
 * bind sets the title through bindTitle, where menuType decides which suffix is added, then sets
 * the selected look. A row tap reports its adapter position to the click listener. The setters do
 * not call any notify method, so changes made after the adapter is attached appear only when the
 * caller notifies it. menuType must be set before rows bind, because switching on a null enum
 * throws NullPointerException.
 */
package cn.fenvinor.view.itemselectmenu;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.view.R;

import java.util.ArrayList;
import java.util.List;

public class ItemSelectMenuAdapter extends RecyclerView.Adapter<ItemSelectMenuAdapter.ItemViewHolder> {

    /**
     * The adapter keeps its own list. setItems replaces its contents, and a null argument leaves
     * it empty.
     */
    private final List<String> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Defaults to 0, so the first row shows as selected unless a caller sets another index. A
     * negative or out-of-range value highlights no row.
     */
    private int selectedIndex;
    private ItemMenuType menuType;


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup vg, int type) {
        View itemView = LayoutInflater.from(vg.getContext())
                .inflate(R.layout.list_item_menu_select, vg, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        String content = this.items.get(position);
        holder.bindTitle(content, position);
        holder.updateSelectedState(selectedIndex == position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setMenuType(ItemMenuType menuType) {
        this.menuType = menuType;
    }

    public interface OnItemClickListener {
        void onItemSelected(int index);
    }

    /**
     * Non-static so it can read the adapter's items, menuType and click listener.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView selectedMarkView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.txt_title);
            this.selectedMarkView = itemView.findViewById(R.id.img_selected_mark);
            itemView.setOnClickListener(view -> this.onItemClicked(view));
        }

        private void onItemClicked(View itemView) {
            // getAdapterPosition returns NO_POSITION (-1) while the holder is being removed or a
            // layout is pending, and such clicks are ignored.
            int position = this.getAdapterPosition();
            if (position >= 0 && itemClickListener != null) {
                itemClickListener.onItemSelected(position);
            }
        }

        public void updateSelectedState(boolean isSelected) {
            if (isSelected) {
                this.titleView.setTextColor(0xFF0099FF);
                this.selectedMarkView.setVisibility(View.VISIBLE);
            } else {
                this.titleView.setTextColor(0xFF999999);
                // INVISIBLE rather than GONE keeps the mark's space, so titles line up whether or
                // not the row is selected.
                this.selectedMarkView.setVisibility(View.INVISIBLE);
            }
        }

        @SuppressLint("SetTextI18n")
        public void bindTitle(String content, int position) {
            switch (menuType) {
                case SPEED:
                    // The first row gets the fast suffix and the last row the slow one. With 5
                    // items these are positions 0 and 4. With a single item, position 0 matches
                    // the first branch and gets only the fast suffix.
                    if (position == 0) { //设置标题
                        titleView.setText(content + "  " + itemView.getContext().getString(R.string.effect_speed_fast));
                    } else if (position == items.size() - 1) {
                        titleView.setText(content + "  " + itemView.getContext().getString(R.string.effect_speed_slow));
                    } else {
                        titleView.setText(content);
                    }
                    break;
                case HOLD_TIME:
                    // Every row gets the seconds suffix.
                    titleView.setText(content + "  " + itemView.getContext().getString(R.string.second));
                    break;
                // These types show the content unchanged, the same as DEFAULT.
                case GIF_PLAY_COUNT:
                    titleView.setText(content);
                    break;
                case CLOCK_SPACE:
                    titleView.setText(content);
                    break;
                case DEFAULT:
                default:
                    titleView.setText(content);
                    break;
            }
        }
    }

    public enum ItemMenuType {
        HOLD_TIME,    // 停留时间
        SPEED,      // 播放速度
        GIF_PLAY_COUNT, //gif播放次数
        CLOCK_SPACE, // 数字时钟间隔
        DEFAULT     // 默认；没有多余的样式
    }
}
