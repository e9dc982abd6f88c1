/*
 * Renders clock setting entries as grouped rows with a radio icon and routes each tap to the
 * OnClockSettingListener method that matches the entry's type. Every item is treated as a
 * ClockChooseModel. Its index within its group and the group size decide the row's margins,
 * rounded background and divider, so consecutive rows of one group look like a single card.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;
import util.ObjectUtils;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.ClockChooseModel;
import cn.fenvinor.hdlcdapp.entity.model.RecyclerViewDataModel;

import java.util.List;

public class ClockSettingAdapter extends RecyclerView.Adapter<ClockSettingAdapter.ClockSettingViewHolder> {

    private List<RecyclerViewDataModel> items;
    private LayoutInflater inflater;
    private OnClockSettingListener listener;


    public ClockSettingAdapter(Context context, List<RecyclerViewDataModel> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return ObjectUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ClockSettingViewHolder holder, int position) {

        // Because of the cast, every item in the list must be a ClockChooseModel; any other
        // RecyclerViewDataModel throws ClassCastException here.
        holder.bind((ClockChooseModel) items.get(position));
    }

    @NonNull
    @Override
    public ClockSettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_clock_setting, parent, false);
        return new ClockSettingViewHolder(view);
    }

    class ClockSettingViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleText;
        private View divider;

        public ClockSettingViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            iconView = itemView.findViewById(R.id.iv_img);
            divider = itemView.findViewById(R.id.view_divide);
        }

        public void bind(ClockChooseModel chooseModel) {
            titleText.setText(chooseModel.getName());
            // The icon reflects selectedState on every bind, so recycled rows show the current
            // value.
            iconView.setImageResource(chooseModel.isSelectedState() ? R.drawable.radio_open : R.drawable.radio_close);
            // Clicks are wired only if a listener is already set, so onItemClick never sees a null
            // listener.
            if (listener != null) {
                itemView.setOnClickListener(v -> onItemClick(chooseModel, v));
            }

            applyGroupMargins(chooseModel, itemView);

        }

        /**
         * Apply margins and background configuration based on item position within the group
         */
        public void applyGroupMargins(ClockChooseModel item, View root) {
            // Visibility: show divider by default, hide for last item in each group
            divider.setVisibility(View.VISIBLE);

            // Margins: adjust based on group position
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) root.getLayoutParams();
            // For a group of three, index 0 takes this branch, index 1 is a middle row since 1 < 3
            // - 1, and index 2 falls to the last-row branch. A group of one hits only this branch,
            // so it keeps the divider and gets no bottom margin. In a group of two, index 1 goes
            // straight to the last-row branch.
            if (item.getIndexOfGroup() == 0) {
                // First item: top margin
                lp.setMargins(
                        DensityUtils.dp2px(HDApplication.getContext(), 15),
                        DensityUtils.dp2px(HDApplication.getContext(), 15),
                        DensityUtils.dp2px(HDApplication.getContext(), 15),
                        0);
                // Setting the params back makes the new margins apply. The cast above holds
                // because rows are inflated with the RecyclerView as parent.
                root.setLayoutParams(lp);

                // First item background
                root.setBackgroundResource(R.drawable.shape_top_half_circle_bg);

            } else if ((item.getIndexOfGroup() > 0) && (item.getIndexOfGroup() < item.getGroupSize() - 1)) {
                // Middle items: no top margin
                lp.setMargins(
                        DensityUtils.dp2px(HDApplication.getContext(), 15),
                        DensityUtils.dp2px(HDApplication.getContext(), 0),
                        DensityUtils.dp2px(HDApplication.getContext(), 15),
                        0);
                root.setLayoutParams(lp);

                // Middle items background
                root.setBackgroundResource(R.drawable.shape_rect_no_circle_bg);

            } else {
                // Last item: bottom margin and hidden divider
                lp.setMargins(
                        DensityUtils.dp2px(HDApplication.getContext(), 15),
                        0,
                        DensityUtils.dp2px(HDApplication.getContext(), 15),
                        DensityUtils.dp2px(HDApplication.getContext(), 15));
                root.setLayoutParams(lp);
                // Only last rows hide the divider; the reset to VISIBLE at the top of this method
                // restores it when the view is recycled for another position.
                divider.setVisibility(View.GONE);

                // Last item background
                root.setBackgroundResource(R.drawable.shape_bottom_half_circle_bg);
            }
        }

        private void onItemClick(ClockChooseModel chooseModel, View v) {
            // Types outside these eight cases match no case and the tap is ignored.
            switch (chooseModel.getType()) {
                case TIMEZONE:
                    listener.onTimezoneClick(chooseModel);
                    break;
                case CLOCK_STYLE:
                    listener.onClockStyleClick(chooseModel);
                    break;
                case TIME:
                    listener.onTimeClick(chooseModel);
                    break;
                case DATE:
                    listener.onDateClick(chooseModel);
                    break;
                case WEEK:
                    listener.onWeekClick(chooseModel);
                    break;
                case SINGLE_LINE:
                    listener.onSingleLineClick(chooseModel);
                    break;
                case AM_PM:
                    listener.onAmPmClick(chooseModel);
                    break;
                case LUNAR:
                    listener.onLunarClick(chooseModel);
                    break;
            }
        }
    }

    public void setListener(OnClockSettingListener listener) {
        this.listener = listener;
    }

    /**
     * One callback per setting type, each receiving the tapped model.
     */
    public interface OnClockSettingListener {
        void onWeekClick(ClockChooseModel model);

        void onDateClick(ClockChooseModel model);

        void onClockStyleClick(ClockChooseModel model);

        void onSingleLineClick(ClockChooseModel model);

        void onTimeClick(ClockChooseModel model);

        void onTimezoneClick(ClockChooseModel model);

        void onLunarClick(ClockChooseModel model);

        void onAmPmClick(ClockChooseModel model);
    }
}
