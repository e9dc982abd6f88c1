/*
 * Shows a dropdown list of entries in a popup and reports the tapped entry to one listener.
 * Callers fill it with showColors, which wraps plain strings as COLOR items, or with showItems,
 * which takes prebuilt items. Both replace the shared items list, remember the selected value,
 * refresh the adapter and scroll to the first entry whose value or resource id equals that
 * selection. The inner adapter and view holder read the same list. A tap on a row or on its image
 * passes the item at that position to the listener and dismisses the popup, so set the listener
 * before the popup is shown.
 */
package cn.fenvinor.hdlcdapp.view.richeditor;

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

import cn.fenvinor.hdlcdapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import richtext.ColorItem;

/**
 * A PopupWindow whose whole content is one RecyclerView, which is built and given its adapter in
 * the constructor.
 */
public class ColorPickerPopup extends PopupWindow {
    private final RecyclerView recyclerView;
    /**
     * Shared by the show methods, the adapter and the view holders. It is cleared and refilled in
     * place, so the adapter always sees the current list.
     */
    private List<ColorItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    /**
     * The raw selection string given by the caller. It is compared against item values and
     * resource ids when choosing the scroll position.
     */
    private String selectedValue;
    private ColorAdapter adapter;

    public ColorPickerPopup(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        setContentView(recyclerView);
        ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(background);
        setOutsideTouchable(true);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ColorAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null list leaves the popup empty and skips scrolling. Every string becomes a COLOR item,
     * so bind decides per value whether to draw a swatch or text.
     */
    public void showColors(List<String> colors, String selectedColor) {
        items.clear();
        if (colors != null) {
            for (String color : colors) {
                ColorItem item = new ColorItem(FontColorItemType.COLOR, color);
                items.add(item);
            }
        }
        this.selectedValue = selectedColor;
        // Must come after the list is refilled, because the adapter reads items directly.
        adapter.notifyDataSetChanged();
        // Finds the first match, or stays at 0 if none matches. For example, selection "12" in
        // ["10","12","14"] scrolls to position 1, and selection "9" scrolls to 0.
        if (!items.isEmpty() && selectedValue != null) {
            int pos = 0;
            for (int i = 0; i < items.size(); i++) {
                if (selectedValue.equals(items.get(i).getValue()) || selectedValue.equals(items.get(i).getResId())) {
                    pos = i;
                    break;
                }
            }
            recyclerView.scrollToPosition(pos);
        }
    }

    /**
     * Copies the caller's item references into this popup's own list, so later changes to the
     * caller's list do not reach the adapter.
     */
    public void showItems(List<ColorItem> colorItems, String selectedItem) {
        items.clear();
        if (colorItems != null) {
            items.addAll(colorItems);
        }
        this.selectedValue = selectedItem;
        adapter.notifyDataSetChanged();
        if (!items.isEmpty() && selectedValue != null) {
            int pos = 0;
            for (int i = 0; i < items.size(); i++) {
                if (selectedValue.equals(items.get(i).getValue()) || selectedValue.equals(items.get(i).getResId())) {
                    pos = i;
                    break;
                }
            }
            recyclerView.scrollToPosition(pos);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(ColorItem item);
    }

    private class ColorViewHolder extends RecyclerView.ViewHolder {

        private View colorView;
        private View itemContainer;
        private ImageView imageView;
        private TextView label;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.itemContainer = (View) itemView.findViewById(R.id.item_root_layout);
            this.label = (TextView) itemView.findViewById(R.id.tv_color_name);
            this.colorView = (View) itemView.findViewById(R.id.view_color);
            this.imageView = (ImageView) itemView.findViewById(R.id.iv_color_img);
            // Both the whole row and the image get a handler, and both do the same work: report
            // the item and dismiss.
            itemView.setOnClickListener(v -> onItemClick(v));
            imageView.setOnClickListener(v -> onImageClick(v));
        }

        /**
         * Looks up the item by its adapter position at tap time. The popup closes even when no
         * listener is set.
         */
        private void onItemClick(View v) {
            if (listener != null) {
                listener.onItemClick(items.get(getAdapterPosition()));
            }
            ColorPickerPopup.this.dismiss();
        }
        private void onImageClick(View v){
            if (listener!=null){
                listener.onItemClick(items.get(getAdapterPosition()));
            }
            ColorPickerPopup.this.dismiss();
        }

        /**
         * Rows are recycled, so each branch sets the visibility of all three child views. A COLOR
         * value of '#' followed by exactly eight hex digits, such as "#FF3399FF", is drawn as a
         * swatch. Anything else, such as "Arial", "12" or "#3399FF", is shown as text.
         */
        public void bind(ColorItem item) {
            switch (item.getType()) {
                case COLOR: {
                    if (Pattern.matches("^(#[0-9a-fA-F]{8})$", item.getValue())) {
                        colorView.setBackgroundColor(Color.parseColor(item.getValue()));
                        label.setVisibility(View.GONE);
                        colorView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                    } else {
                        // The row background is only set in the text branch.
                        if (item.equals(selectedValue)) {
                            itemContainer.setBackgroundColor(0xFF00CCFF);//背景蓝色
                        } else {
                            itemContainer.setBackgroundColor(0xFFFDFDFD);//背景白色
                        }
                        label.setText(item.getValue());
                        label.setVisibility(View.VISIBLE);
                        colorView.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                    }
                    break;
                }
                // A PICTURE entry shows only the image view, with a transparent background
                // resource.
                case PICTURE: {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setBackgroundResource(R.drawable.background_transparent);
                    label.setVisibility(View.GONE);
                    colorView.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Has a single view type and reads the outer items list by index, so every list change must be
     * followed by notifyDataSetChanged.
     */
    private class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent but without attaching, so the row gets layout params from
            // the RecyclerView.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_picker, parent, false);
            return new ColorViewHolder(itemView);
        }
    }


}
