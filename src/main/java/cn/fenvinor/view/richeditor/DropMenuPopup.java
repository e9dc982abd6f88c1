/*
 * Shows a dropdown list of choice items in a popup window and reports the one the user taps.
 * setItems or setColorItems refills the shared items list, records the selected value and scrolls
 * the list to the matching row. MenuAdapter reads that same list, and each ItemViewHolder renders
 * a row as a color swatch, a text label or a picture. On a tap the holder passes the item to the
 * registered ItemSelectedListener and dismisses the popup.
 */
package cn.fenvinor.view.richeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import richtext.ChoiceItem;

public class DropMenuPopup extends PopupWindow {
    private final RecyclerView recyclerView;
    /**
     * Cleared and refilled in place by both setters; the adapter and holders read this same list,
     * which is why each setter calls notifyDataSetChanged after changing it.
     */
    private List<ChoiceItem> items = new ArrayList<>();
    private ItemSelectedListener itemSelectedListener;
    private MenuAdapter adapter;
    /**
     * Compared with each item's text and value to pick the row to scroll to; null skips the
     * scroll.
     */
    private String selectedValue;

    public DropMenuPopup(Context context) {
        super(context);
        this.recyclerView = new RecyclerView(context);
        setContentView(recyclerView);
        // The transparent background lets an outside touch close the popup, which the next line
        // enables, while the white list paints the visible background.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        this.recyclerView.setBackgroundColor(0xffffffff);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MenuAdapter();
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Each color string becomes a COLOR item, so its row renders as a swatch or as text depending
     * on bind's pattern check. A null list leaves the popup empty. The first item whose text or
     * value equals selected is scrolled into view; with no match the list scrolls to row 0, so a
     * selected value that no item has shows the top of the list.
     */
    public void setColorItems(List<String> colors, String selected) {
        items.clear();
        if (colors != null) {
            for (String color : colors) {
                ChoiceItem item = new ChoiceItem(ItemType2.COLOR, color);
                items.add(item);
            }
        }
        selectedValue = selected;
        adapter.notifyDataSetChanged();
        if (!items.isEmpty() && selectedValue != null) {
            int selectIndex = 0;
            for (int i = 0; i < items.size(); i++) {
                if (selectedValue.equals(items.get(i).getText()) || selectedValue.equals(items.get(i).getValue())) {
                    selectIndex = i;
                    break;
                }
            }
            recyclerView.scrollToPosition(selectIndex);
        }
    }

    /**
     * Copies the given items into the popup's own list, so later changes to the caller's list do
     * not reach the adapter; selection and scrolling follow the same rule as setColorItems.
     */
    public void setItems(List<ChoiceItem> items, String selected) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        selectedValue = selected;
        adapter.notifyDataSetChanged();
        if (!this.items.isEmpty() && selectedValue != null) {
            int selectIndex = 0;
            for (int i = 0; i < this.items.size(); i ++) {
                if (selectedValue.equals(this.items.get(i).getText()) || selectedValue.equals(this.items.get(i).getValue())) {
                    selectIndex = i;
                    break;
                }
            }
            recyclerView.scrollToPosition(selectIndex);
        }
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public interface ItemSelectedListener {
        void onItemSelected(ChoiceItem item);
    }

    private class MenuAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_simple_drop_menu, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    /**
     * Holds the row's views; bind toggles their visibility so that only one of title, swatch or
     * image shows per row.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private View colorView;
        private ImageView colorImage;
        private View container;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.fl_container);
            this.titleView = itemView.findViewById(R.id.txt_title);
            this.colorView = itemView.findViewById(R.id.view_color);
            this.colorImage = itemView.findViewById(R.id.image_color);

            itemView.setOnClickListener(v -> onItemClicked(v));
            // The image gets its own listener because a clickable child receives the tap instead
            // of the row, so picture rows would otherwise never report a selection.
            this.colorImage.setOnClickListener(v -> onColorImageClicked(v));
        }

        private void onItemClicked(View view) {
            if (itemSelectedListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // getAdapterPosition can be -1 while the list is changing, in which case no item
                // is reported.
                itemSelectedListener.onItemSelected(items.get(getAdapterPosition()));
            }
            // The popup closes on every tap, even when no listener is set or the position is
            // unknown.
            dismiss();
        }

        private void onColorImageClicked(View view) {
            if (itemSelectedListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemSelectedListener.onItemSelected(items.get(getAdapterPosition()));
            }
            dismiss();
        }

        public void bind(ChoiceItem choiceItem) {
            switch (choiceItem.getType()) {
                case COLOR:
                    // Only the eight-digit #AARRGGBB form draws a swatch: "#8000CCFF" is parsed
                    // into a color, while "#00CCFF" or a word like "red" falls through to a text
                    // row.
                    if (Pattern.matches("^(#[0-9a-fA-F]{8})$", choiceItem.getText())) {
                        colorView.setBackgroundColor(Color.parseColor(choiceItem.getText()));
                        titleView.setVisibility(View.GONE);
                        colorView.setVisibility(View.VISIBLE);
                        colorImage.setVisibility(View.GONE);

                    } else {
                        // The highlight color marks the row whose item equals selectedValue; every
                        // other text row gets the near-white background.
                        if (choiceItem.equals(selectedValue)) {
                            container.setBackgroundColor(0xff00ccff);
                        } else {
                            container.setBackgroundColor(0xfffdfdfd);
                        }
                        titleView.setText(choiceItem.getText());
                        titleView.setVisibility(View.VISIBLE);
                        colorView.setVisibility(View.GONE);
                        colorImage.setVisibility(View.GONE);
                    }
                    break;
                // Picture rows show the fixed font_bg_repeat drawable regardless of the item's
                // text.
                case PICTURE:
                    colorImage.setVisibility(View.VISIBLE);
                    colorImage.setBackgroundResource(R.drawable.font_bg_repeat);
                    titleView.setVisibility(View.GONE);
                    colorView.setVisibility(View.GONE);
                    break;
            }
        }

    }

}
