/*
 * Lists named on/off switches, one per item, and reports each toggle to a single listener together
 * with its model. Items marked as not shown stay in the list but are collapsed to zero size rather
 * than removed, so row positions still match the backing list. Each bind detaches the previous
 * change listener before it sets the checked state, and attaches a new one afterwards.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import util.ObjectUtils;
import util.DensityUtils;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.ProgramSwitchModel;
import cn.fenvinor.hdlcdapp.entity.model.RecyclerViewDataModel;
import cn.fenvinor.view.CustomSwitch;

import java.util.List;

public class ProgramWeekAdapter extends RecyclerView.Adapter<ProgramWeekAdapter.SwitchViewHolder> {
    private ProgramSwitchListener listener;
    private List<RecyclerViewDataModel> items;

    public ProgramWeekAdapter(List<RecyclerViewDataModel> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Items that ObjectUtils.isEmpty judges empty count as zero rows.
        return ObjectUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(SwitchViewHolder switchViewHolder, int i) {
        // Every item must be a ProgramSwitchModel; any other RecyclerViewDataModel here fails the
        // cast.
        switchViewHolder.bind((ProgramSwitchModel)items.get(i));
    }

    @Override
    public SwitchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_program_show_view, viewGroup, false);

        return new SwitchViewHolder(view);
    }

    public void setListener(ProgramSwitchListener listener) {
        this.listener = listener;
    }

    class SwitchViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private CustomSwitch toggle;

        private View dividerTop;
        private View dividerBottom;

        public SwitchViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            toggle = itemView.findViewById(R.id.cs_interval);
            dividerTop = itemView.findViewById(R.id.divider_top);
            dividerBottom = itemView.findViewById(R.id.divider_bottom);

            // Both dividers start hidden, and updateLayout hides them again on each bind.
            dividerTop.setBackgroundResource(R.color.color_divider2);
            dividerBottom.setVisibility(View.GONE);
            dividerTop.setVisibility(View.GONE);
        }

        private void onSwitchChanged(ProgramSwitchModel model, CustomSwitch sw, boolean isChecked) {
            // Reached only through the lambda set in bind, which is attached only when listener is
            // non-null at bind time.
            listener.onSwitchChanged(isChecked, model);
        }

        private void updateLayout(ProgramSwitchModel model) {
            dividerTop.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.GONE);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Margins are cleared on every bind, so a hidden row takes no space and a shown row
            // spans the full width.
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            if (model.isShow()) {
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                // Shown rows get 40 dp converted to pixels for the display density; hidden rows
                // get a width and height of 0.
                layoutParams.height = DensityUtils.dp2px(HDApplication.getContext(), 40.0F);
            } else {
                layoutParams.width = 0;
                layoutParams.height = 0;
            }
            itemView.setBackgroundResource(R.drawable.bg_interval_ripple);
            itemView.setLayoutParams(layoutParams);
        }

        public void bind(ProgramSwitchModel model) {
            nameText.setText(model.getName());
            // Detaching first means setting the checked state from the model is not reported
            // through a listener that was attached for this holder's previous item.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(model.isSelectedState());

            if (listener != null) {
                // When there is no listener, the recycled switch is left without a lambda.
                toggle.setOnCheckedChangeListener((s, isChecked) -> onSwitchChanged(model, s, isChecked));
            }

            updateLayout(model);
        }
    }

    public interface ProgramSwitchListener {
        void onSwitchChanged(boolean isChecked, ProgramSwitchModel programSwitchModel);
    }
}
