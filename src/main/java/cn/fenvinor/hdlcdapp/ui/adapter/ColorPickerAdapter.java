/*
 * Shows hex color strings as swatches, keeps a single selected position in the adapter itself, and
 * reports taps by position. Selection is not stored in the data: a tap updates selectedPosition
 * and redraws every row. Invalid entries are shown as a grey placeholder with a label.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter {
    /**
     * Never null: it starts empty and setColors replaces null with an empty list, so getItemCount
     * needs no check.
     */
    private List<String> colors = new ArrayList<>();
    private OnColorSelectedListener listener;

    /**
     * Defaults to 0, so the first swatch shows as selected until another is tapped.
     */
    private int selectedPosition;

    public void setColors(List<String> colors) {
        // The given list is used as is, not copied, and all rows are redrawn.
        this.colors = colors != null ? colors : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final String color = colors.get(position);
        ColorPickerViewHolder colorPickerViewHolder = (ColorPickerViewHolder) holder;
        colorPickerViewHolder.bind(color, position == selectedPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_picker, parent, false);
        return new ColorPickerViewHolder(root);
    }

    class ColorPickerViewHolder extends RecyclerView.ViewHolder {
        private View swatchView;    // background color swatch
        private View selectedMark;  // selected indicator
        private TextView emptyText; // label shown when no valid color is set

        public ColorPickerViewHolder(@NonNull View itemView) {
            super(itemView);
            swatchView = itemView.findViewById(R.id.color_view);
            selectedMark = itemView.findViewById(R.id.border_view);
            emptyText = itemView.findViewById(R.id.tv_empty);

            // The click handler is set once per holder and checks listener at tap time, so a
            // listener set after binding still receives taps.
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private Drawable createSwatchDrawable(String color) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(DensityUtils.dp2px(HDApplication.getContext(), 3f));
            shape.setColor(Color.parseColor(color));

            // Add a border to black and white swatches
            if (color.equals("#000000")) {
                // The stroke width of 1 is in pixels, not dp.
                shape.setStroke(1, Color.parseColor("#666666"));
            }
            // White is matched case-insensitively through toUpperCase, so "#ffffff" also gets the
            // black border; black needs no case handling because it has only digits.
            if (color.toUpperCase().equals("#FFFFFF")) {
                shape.setStroke(1, Color.parseColor("#000000"));
            }
            return shape;
        }

        public void bind(String color, boolean isSelected) {
            // Null, strings without a leading '#', and strings of three characters or fewer count
            // as no color. For example, "#AB" shows the placeholder, while "#FF0000" is drawn.
            if (color == null || !color.startsWith("#") || color.length() <= 3) {
                // No valid color: show placeholder swatch + text
                swatchView.setBackground(createSwatchDrawable("#f0f0f0"));
                emptyText.setVisibility(View.VISIBLE);
            } else {
                // Valid color: show the color swatch
                swatchView.setBackground(createSwatchDrawable(color));
                emptyText.setVisibility(View.GONE);
            }

            // Show/hide selection indicator
            if (isSelected) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }
        }

        private void onItemClick(View v) {
            if (listener != null) {
                // The listener receives the tapped position before selectedPosition changes.
                listener.onColorPicked(getAdapterPosition());
            }
            selectedPosition = getAdapterPosition();
            // A full refresh makes both the old and the new selected rows redraw, so only one mark
            // stays visible.
            notifyDataSetChanged();
        }
    }

    public interface OnColorSelectedListener {
        void onColorPicked(int position);
    }
}
