/*
 * Binds FontSizeModel entries to round badges showing the size number and reports taps through
 * OnFontSizeClickListener.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.ObjectUtils;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.FontSizeModel;

import java.util.List;

/**
 * List of clock font sizes; the selection comes from each model's selectState.
 */
public class ClockFontSizeAdapter extends RecyclerView.Adapter<ClockFontSizeAdapter.FontSizeViewHolder> {

    private List<FontSizeModel> sizes;
    private LayoutInflater inflater;
    private OnFontSizeClickListener listener;

    public ClockFontSizeAdapter(Context context, List<FontSizeModel> sizes) {
        this.sizes = sizes;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnFontSizeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows.
        return ObjectUtils.isEmpty(sizes) ? 0 : sizes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FontSizeViewHolder holder, int position) {
        holder.bind(sizes.get(position));
    }

    @NonNull
    @Override
    public FontSizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_clock_font_size, parent, false);
        return new FontSizeViewHolder(view);
    }

    class FontSizeViewHolder extends RecyclerView.ViewHolder {
        private TextView sizeText;

        public FontSizeViewHolder(@NonNull View itemView) {
            super(itemView);
            sizeText = itemView.findViewById(R.id.tv_size);
        }

        public void bind(FontSizeModel model) {
            // String.valueOf converts whatever getSize returns into text, for example 12 becomes
            // "12".
            sizeText.setText(String.valueOf(model.getSize()));
            // Selected rows get white text on the filled circle, others dark text on the outlined
            // circle. Both are set on every bind, so recycled rows never keep the old state.
            sizeText.setTextColor(model.isSelectState() ? Color.parseColor("#ffffff") : Color.parseColor("#333333"));
            itemView.setBackgroundResource(model.isSelectState() ? R.drawable.shape_circle_select_bg : R.drawable.shape_circle_stroke_bg);

            // The listener is attached only when it was set before binding. setListener does not
            // rebind, so rows already on screen keep their earlier click state.
            if (listener != null) {
                itemView.setOnClickListener(v -> onItemClick(model, v));
            }
        }

        private void onItemClick(FontSizeModel model, View view) {
            listener.onFontSizeClick(model);
        }
    }

    public interface OnFontSizeClickListener {
        void onFontSizeClick(FontSizeModel sizeModel);
    }
}
