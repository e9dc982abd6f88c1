/*
 * Lists image effect entries of mixed view types, but only ItemType.IMAGE_EFFECT rows are inflated
 * and bound. Each row shows the effect name and a selected or unselected icon. A divider or a
 * bottom background makes consecutive items of a group read as one block. Taps pass the
 * EffectModel to OnEffectClickListener.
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
import cn.fenvinor.hdlcdapp.entity.model.EffectModel;
import cn.fenvinor.hdlcdapp.entity.model.RecyclerViewDataModel;

import java.util.List;

public class ImageEffectAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<RecyclerViewDataModel> effects;
    private OnEffectClickListener clickListener;

    public ImageEffectAdapter(Context context, List<RecyclerViewDataModel> effects) {
        this.effects = effects;
        this.inflater = LayoutInflater.from(context);
    }

    public void setClickListener(OnEffectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnEffectClickListener {
        void onEffectClick(EffectModel model);
    }

    @Override
    public int getItemCount() {
        return ObjectUtils.isEmpty(effects) ? 0 : effects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is the view type, which onCreateViewHolder compares against
        // IMAGE_EFFECT's ordinal.
        return effects.get(position).getItemType().ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerViewDataModel model = effects.get(position);
        // The instanceof check limits the cast to EffectModel to rows built as EffectViewHolder.
        if (holder instanceof EffectViewHolder) {
            ((EffectViewHolder) holder).bind((EffectModel) model);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ItemType.IMAGE_EFFECT.ordinal()) {
            View view = inflater.inflate(R.layout.item_image_effect, parent, false);
            return new EffectViewHolder(view);
        }
       return null;
    }

    class EffectViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private View divider;
        private ImageView selectIcon;

        public EffectViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            selectIcon = itemView.findViewById(R.id.ic_select);
            divider = itemView.findViewById(R.id.divider);
        }

        public void bind(EffectModel model) {
            nameText.setText(model.getEffectName());
            // The icon is chosen on every bind so a reused row never keeps another effect's
            // selection mark.
            selectIcon.setImageResource(model.isSelectedState() ? R.drawable.ic_item_selected : R.drawable.ic_item_select);
            // The listener is attached only when set at bind time; a listener set later reaches
            // rows only after they are bound again.
            if (clickListener != null) {
                itemView.setOnClickListener(v ->  onItemClick(model, v));
            }
            updateGroupDivider(model);
        }

        // Every item but the last of its group shows a divider; the last one gets the bottom background
        private void updateGroupDivider(EffectModel model) {
            // A group of size 3 gives indices 0 and 1 a divider and a white background, while
            // index 2 falls to the else branch; a negative index also takes the else branch.
            if (model.getIndexOfGroup() >= 0 && model.getIndexOfGroup() < (model.getGroupSize() - 1)) {
                divider.setVisibility(View.VISIBLE);
                // The background is set in both branches because a recycled holder may keep the
                // other branch's background.
                itemView.setBackgroundColor(Color.WHITE);
            } else {
                divider.setVisibility(View.GONE);
                itemView.setBackgroundResource(R.drawable.bg_item_bottom_effect_select);
            }
        }

        private void onItemClick(EffectModel model, View v) {
            clickListener.onEffectClick(model);
        }
    }
}
