/*
 * Binds ColorModel entries as font color swatches with a check icon for the selected entry and
 * passes taps to OnFontColorClickListener. Fully transparent is drawn with a dedicated transparent
 * image over white, and every other color as a rounded solid shape.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;
import util.ObjectUtils;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;

import com.fenvinor.applibs.common.model.ColorModel;

import java.util.ArrayList;
import java.util.List;

public class FontColorAdapter extends RecyclerView.Adapter<FontColorAdapter.FontColorViewHolder> {

    private List<ColorModel> colors;
    private final LayoutInflater inflater;
    private OnFontColorClickListener listener;

    public FontColorAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        // This constructor starts with its own empty ArrayList, which setColors can clear and
        // fill.
        this.colors = new ArrayList<>();
    }

    public FontColorAdapter(Context context, List<ColorModel> colors) {
        // This list is kept as is, and later setColors calls clear and refill this same list
        // object.
        this.colors = colors;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return ObjectUtils.isEmpty(colors) ? 0 : colors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FontColorViewHolder holder, int position) {
        holder.bind(colors.get(position));
    }

    @NonNull
    @Override
    public FontColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_font_color, parent, false);
        return new FontColorViewHolder(view);
    }

    /**
     * Does not notify the adapter, so the caller calls notifyDataSetChanged for the new colors to
     * appear.
     */
    public void setColors(List<ColorModel> colors) {
        // The input is copied first because the caller may pass the adapter's own list, and
        // clearing before copying would then empty both. For example, setColors with the same
        // instance keeps its items. A null input leaves the list empty.
        List<ColorModel> copy = colors != null ? new ArrayList<>(colors) : null;
        this.colors.clear();
        if (copy != null) {
            this.colors.addAll(copy);
        }
    }

    public void setOnFontColorClickListener(OnFontColorClickListener listener) {
        this.listener = listener;
    }

    class FontColorViewHolder extends RecyclerView.ViewHolder {
        private View swatchView;        // color swatch container
        private View backgroundView;    // full-size background (white for transparent)
        private ImageView selectedIcon; // selection indicator

        public FontColorViewHolder(@NonNull View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.view_color_bg);
            swatchView = itemView.findViewById(R.id.view_color);
            selectedIcon = itemView.findViewById(R.id.iv_select);
        }

        public void bind(ColorModel colorModel) {
            String hexColor = colorModel.getColor();
            // Only the exact string "#00000000" takes the transparent branch; every other value
            // goes through Color.parseColor.
            if ("#00000000".equals(hexColor)) {
                // Transparent color: white background + transparent icon
                backgroundView.setBackgroundColor(Color.WHITE);
                swatchView.setBackgroundResource(R.drawable.color_transparent);
            } else {
                // Normal color: solid rounded rect drawable
                backgroundView.setBackgroundColor(Color.TRANSPARENT);
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(DensityUtils.dp2px(HDApplication.getContext(), 3));
                shape.setColor(Color.parseColor(hexColor));

                // Add border for black color for visibility
                if ("#000000".equals(hexColor)) {
                    shape.setStroke(1, Color.parseColor("#666666"));
                }
                swatchView.setBackground(shape);
            }
            // Set on every bind, so recycled rows drop a stale check icon.
            selectedIcon.setVisibility(colorModel.isSelectState() ? View.VISIBLE : View.GONE);
            // Click handling is attached only when a listener exists at bind time.
            if (listener != null) {
                itemView.setOnClickListener(v -> onItemClick(colorModel, v));
            }
        }

        private void onItemClick(ColorModel model, View view) {
            listener.onColorClick(model);
        }
    }

    public interface OnFontColorClickListener {
        void onColorClick(ColorModel model);
    }
}
