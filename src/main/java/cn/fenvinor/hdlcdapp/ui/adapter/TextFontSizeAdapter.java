/*
 * Lists font-size choices: an "auto" row and numeric size rows, each styled by its selected state,
 * with taps routed to the matching callback of OnFontSizeListener. getItemViewType returns the
 * ItemType ordinal, onCreateViewHolder inflates a separate layout and holder for FONT_AUTO and
 * FONT_SIZE, and onBindViewHolder picks the model cast from the holder's class.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.ObjectUtils;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.enumeration.ItemType;
import cn.fenvinor.hdlcdapp.entity.model.FontAutoModel;
import cn.fenvinor.hdlcdapp.entity.model.FontSizeModel;
import cn.fenvinor.hdlcdapp.entity.model.RecyclerViewDataModel;

import java.util.List;

public class TextFontSizeAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is kept by reference, not copied.
     */
    private List<RecyclerViewDataModel> items;
    private OnFontSizeListener listener;
    private final LayoutInflater inflater;

    public TextFontSizeAdapter(Context context, List<RecyclerViewDataModel> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return ObjectUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal must match the FONT_AUTO or FONT_SIZE checks in onCreateViewHolder.
        return items.get(position).getItemType().ordinal();
    }

    public void setListener(OnFontSizeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item at the position is cast to the model type that matches the holder, which holds
        // because the holder type came from that same item's ItemType.
        if (holder instanceof FontAutoViewHolder) {

            ((FontAutoViewHolder) holder).bind((FontAutoModel) items.get(position));
        } else if (holder instanceof FontSizeViewHolder) {

            ((FontSizeViewHolder) holder).bind((FontSizeModel) items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ItemType.FONT_AUTO.ordinal()) {
            View view = inflater.inflate(R.layout.item_edit_font_auto, parent, false);
            return new FontAutoViewHolder(view);
        } else if (viewType == ItemType.FONT_SIZE.ordinal()) {
            View view = inflater.inflate(R.layout.item_edit_font_size, parent, false);
            return new FontSizeViewHolder(view);
        }
        return null;
    }

    /**
     * One callback per row kind, so the receiver gets the concrete model type without casting.
     */
    public interface OnFontSizeListener {
        void onFontSizeSelected(FontSizeModel model);

        void onFontAutoSelected(FontAutoModel model);

    }

    class FontSizeViewHolder extends RecyclerView.ViewHolder {
        private TextView sizeText;
        private ImageView selectedIcon;

        public FontSizeViewHolder(View view) {
            super(view);
            sizeText = view.findViewById(R.id.tv_fontSize);
            selectedIcon = view.findViewById(R.id.iv_selected_state);
        }

        /**
         * The listener is checked at tap time, so setListener may be called after rows are bound.
         */
        private void onItemClick(FontSizeModel model, View view) {
            if (listener != null) {
                listener.onFontSizeSelected(model);
            }
        }

        public void bind(FontSizeModel model) {
            // The numeric size is shown as plain text, e.g. 24 is shown as "24".
            sizeText.setText(String.valueOf(model.getSize()));
            // A selected row gets the blue text and a visible check icon; every other row gets
            // grey text and no icon.
            sizeText.setTextColor(model.isSelectState() ? Color.parseColor("#0099ff") : Color.parseColor("#999999"));
            selectedIcon.setVisibility(model.isSelectState() ? View.VISIBLE : View.GONE);
            // The handler is replaced on every bind so it captures the model now shown by this
            // recycled holder.
            itemView.setOnClickListener(view -> onItemClick(model, view));
        }
    }

    class FontAutoViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon, selectedIcon;

        public FontAutoViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            selectedIcon = view.findViewById(R.id.iv_selected_state);
        }

        private void onItemClick(FontAutoModel model, View view) {
            if (listener != null) {
                listener.onFontAutoSelected(model);
            }
        }

        public void bind(FontAutoModel model) {
            // Only the icon artwork marks selection here; the check icon below follows the same
            // flag.
            icon.setImageResource(model.isSelectState() ?  R.drawable.ic_auto_true : R.drawable.ic_auto_false);
            selectedIcon.setVisibility(model.isSelectState() ? View.VISIBLE : View.GONE);
            // As with size rows, rebinding replaces the handler so taps report the current model.
            itemView.setOnClickListener(view -> onItemClick(model, view));
        }
    }
}
