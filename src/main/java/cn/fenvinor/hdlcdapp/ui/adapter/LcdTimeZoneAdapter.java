/*
 * Lists time zone entries, with each row showing the entry's region and its gmt text in brackets,
 * and one position drawn highlighted. setZones fills an owned list, setSelectedPosition chooses
 * the highlighted index, and onBindViewHolder applies both. Tapping a row passes the entry bound
 * to it to the listener.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.hdlcdapp.R;

import java.util.ArrayList;
import java.util.List;

import lcd.control.TimeZoneEntry;

public class LcdTimeZoneAdapter extends RecyclerView.Adapter<LcdTimeZoneAdapter.TimeZoneViewHolder> {
    private OnTimeZoneClickListener listener;
    private List<TimeZoneEntry> zones = new ArrayList<>();
    /**
     * Defaults to 0, so the first row is highlighted until another position is set; an index
     * outside the list highlights no row.
     */
    private int selectedPosition;

    @Override
    public int getItemCount() {
        return zones.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TimeZoneViewHolder holder, int position) {
        holder.bind(zones.get(position));
        // The highlight is applied on every bind because holders are recycled and would otherwise
        // keep a previous row's background.
        holder.setHighlighted(position == selectedPosition);
    }

    @NonNull
    @Override
    public TimeZoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_time_zone, parent, false);
        return new TimeZoneViewHolder(itemView);
    }

    /**
     * Copies into the owned list and makes no notify call, so rows already drawn keep their old
     * content until the adapter is refreshed.
     */
    public void setZones(List<TimeZoneEntry> zones) {
        this.zones.clear();
        if (zones != null) {
            this.zones.addAll(zones);
        }
    }

    public void setListener(OnTimeZoneClickListener listener) {
        this.listener = listener;
    }

    /**
     * This also makes no notify call, so the old and new highlighted rows change only when they
     * are rebound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class TimeZoneViewHolder extends RecyclerView.ViewHolder {
        private TextView cityText;
        private TextView offsetText;
        private TimeZoneEntry zone;

        public TimeZoneViewHolder(View itemView) {
            super(itemView);
            cityText = itemView.findViewById(R.id.tv_city);
            offsetText = itemView.findViewById(R.id.tv_offset);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (listener != null) {
                listener.onZoneClick(zone);
            }
        }

        public void bind(TimeZoneEntry zone) {
            this.zone = zone;
            this.cityText.setText(zone.region);
            // Shows the offset in brackets, for example "(UTC+08:00)".
            this.offsetText.setText(String.format("(%s)", zone.gmt));
        }

        public void setHighlighted(boolean highlighted) {
            if (highlighted) {
                itemView.setBackgroundResource(R.color.blue_deep_2);
            } else {
                itemView.setBackgroundResource(R.drawable.button_white_transparent);
            }
        }
    }

    public interface OnTimeZoneClickListener {
        /**
         * 列表项点击回调
         *
         * @param entry 被点击列表项表示的时区项
         */
        void onZoneClick(TimeZoneEntry entry);
    }
}
