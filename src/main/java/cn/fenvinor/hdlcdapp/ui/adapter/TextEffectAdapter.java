/*
 * Lists text-effect choices. Each row shows the effect name, a selected or unselected indicator,
 * and a divider and background chosen by the row's place within its group. Taps are passed to an
 * OnEffectClickListener. The view type is the item type's ordinal, and only TEXT_EFFECT gets a
 * holder.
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

/**
 * Items are expected to be EffectModel instances whose item type is TEXT_EFFECT.
 */
public class TextEffectAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is held directly, so changes to it appear after the caller notifies the
     * adapter.
     */
    private List<RecyclerViewDataModel> items;
    private LayoutInflater inflater;
    private OnEffectClickListener listener;

    public TextEffectAdapter(Context context, List<RecyclerViewDataModel> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnEffectClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return ObjectUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal returned here is what onCreateViewHolder compares against, so both must use
        // the same ItemType values.
        return items.get(position).getItemType().ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerViewDataModel model = items.get(position);

        // The holder type was chosen from this same item's type, so an EffectViewHolder here means
        // the item was declared TEXT_EFFECT.
        if (holder instanceof EffectViewHolder) {
            ((EffectViewHolder) holder).bind((EffectModel) model);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ItemType.TEXT_EFFECT.ordinal()) {
            View view = inflater.inflate(R.layout.item_edit_effect, parent, false);
            return new EffectViewHolder(view);
        }
        return null;
    }

    public interface OnEffectClickListener {
        void onEffectClick(EffectModel effectModel);
    }

    class EffectViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private ImageView icon;
        private View divider;

        public EffectViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_name);
            icon = view.findViewById(R.id.img_selected_state);
            divider = view.findViewById(R.id.v_divider);
        }

        private void updateDivider(EffectModel model) {
            // A row gets a divider and a plain white background unless it is the last in its
            // group; e.g. with group size 3, indices 0 and 1 show dividers and index 2 gets the
            // rounded background, as does any negative index.
            if ((model.getIndexOfGroup() >= 0) && (model.getIndexOfGroup() < (model.getGroupSize() - 1))) {
                divider.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(Color.WHITE);
            } else {
                divider.setVisibility(View.GONE);
                itemView.setBackgroundResource(R.drawable.bg_radius_all_white);
            }
        }

        private void onItemClick(EffectModel model, View view) {
            // The listener is read at tap time; bind attaches this handler only while a listener
            // is set.
            listener.onEffectClick(model);
        }

        public void bind(EffectModel model) {
            nameText.setText(model.getEffectName());
            icon.setImageResource(model.isSelectedState() ? R.drawable.icon_indicator_true : R.drawable.icon_indicator_false);

            // setListener must be called before rows are bound; rows bound while it is null get no
            // click handler until they are bound again.
            if (listener != null) {
                itemView.setOnClickListener(view -> onItemClick(model, view));
            }
            updateDivider(model);

        }
    }
}
