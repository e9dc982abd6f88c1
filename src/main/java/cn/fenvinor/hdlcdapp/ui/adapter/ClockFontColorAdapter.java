/*
 * Shows a list of ColorModel entries as rounded color swatches, marks the selected one with a
 * border and forwards taps to an OnColorClickListener. The caller owns the list and its
 * selectState flags; the adapter only reads them at bind time.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;
import util.ObjectUtils;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;

import com.fenvinor.applibs.common.model.ColorModel;

import java.util.List;

public class ClockFontColorAdapter extends RecyclerView.Adapter<ClockFontColorAdapter.ColorViewHolder> {

    private List<ColorModel> colors;
    private final LayoutInflater inflater;
    private OnColorClickListener colorClickListener;

    public ClockFontColorAdapter(Context context, List<ColorModel> colors) {
        this.colors = colors;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so a null list is accepted.
        return ObjectUtils.isEmpty(colors) ? 0 : colors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        final ColorModel model = colors.get(position);
        holder.bind(model);
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_clock_font_color, parent, false);
        return new ColorViewHolder(view);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        private View colorView;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.view_color);
        }

        public void bind(ColorModel model) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(DensityUtils.dp2px(HDApplication.getContext(), 5f));
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
            // each model color must be a valid hex color such as "#ff0000".
            shape.setColor(Color.parseColor(model.getColor()));
            // A 1dp light grey outline is drawn around every swatch.
            shape.setStroke(DensityUtils.dp2px(HDApplication.getContext(), 1), Color.parseColor("#e4e4e4"));
            colorView.setBackground(shape);

            if (model.isSelectState()) {
                itemView.setBackgroundResource(R.drawable.shape_selected_border_storke);
            } else {
                // The non-selected branch resets the row to white, clearing a border left on a
                // recycled row that was selected before.
                itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            // The click handler is attached only if a listener was set before binding; setting it
            // later affects only rows bound afterwards.
            if (colorClickListener != null) {
                itemView.setOnClickListener(v -> onItemClick(model, v));
            }
        }

        private void onItemClick(ColorModel model, View v) {
            colorClickListener.onColorClick(model);
        }
    }

    public void setColorClickListener(OnColorClickListener colorClickListener) {
        this.colorClickListener = colorClickListener;
    }

    public interface OnColorClickListener {
        void onColorClick(ColorModel model);
    }
}
