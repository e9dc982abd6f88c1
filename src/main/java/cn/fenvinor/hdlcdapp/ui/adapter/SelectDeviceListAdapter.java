/*
 * Lists devices for the user to pick in either single or multiple selection mode, and stores the
 * choice in each CardConfig's checked flag. A tap goes through selectDevice, which updates the
 * flags, redraws every row and notifies the listener. getCheckedDevices then gathers the flagged
 * devices in list order. The adapter copies only references, so the flags are set on the same
 * CardConfig objects the caller passed in.
 */
package cn.fenvinor.hdlcdapp.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.hdlcdapp.R;

import com.fenvinor.applibs.common.model.CardConfig;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the same CardConfig objects as the list given to setDevices, so checked states are
     * shared with the caller.
     */
    private final List<CardConfig> devices = new ArrayList<>();
    private boolean singleSelect;
    private DeviceSelectListener listener;
    private boolean showVersionIcon;
    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Returns a new list on each call, in the order the devices were set; it is empty when nothing
     * is checked.
     */
    public List<CardConfig> getCheckedDevices() {
        List<CardConfig> result = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            CardConfig card = devices.get(i);
            if (card.isChecked()) {
                result.add(card);
            }
        }

        return result;
    }

    public void setDevices(@NonNull List<CardConfig> devices) {
        this.devices.clear();
        // No notify call happens here; the caller must refresh the view.
        this.devices.addAll(devices);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        CardConfig device = devices.get(i);
        ((DeviceViewHolder) viewHolder).bind(device);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_select_device_view, viewGroup, false);
        return new DeviceViewHolder(view);
    }

    private class DeviceViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView modelText;
        private final TextView sizeText;
        private final ImageView checkIcon;
        private final ImageView versionIcon;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            modelText = itemView.findViewById(R.id.tv_model);
            sizeText = itemView.findViewById(R.id.tv_size);
            checkIcon = itemView.findViewById(R.id.iv_check);
            versionIcon = itemView.findViewById(R.id.iv_version);

            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            selectDevice(getAdapterPosition());
        }

        public void bind(CardConfig cardConfig) {
            versionIcon.setVisibility(showVersionIcon ? View.VISIBLE : View.GONE);
            int compare = cardConfig.getFirmwareVersion().compareTo("1.8.0.0");
            versionIcon.setImageResource(compare > 0 ? R.drawable.ic_full_version : R.drawable.ic_lite_version);

            nameText.setText(cardConfig.getCardName());
            // Card type 0 shows the model name in this field; any other type shows the card ID.
            if (cardConfig.getCardType() == 0) {
                modelText.setText(cardConfig.getModelName());
            } else {
                modelText.setText(cardConfig.getCardId());
            }
            // Shown as width*height, e.g. 1920 and 1080 give "1920*1080".
            String resolution = cardConfig.getWidth() + "*" + cardConfig.getHeight();
            sizeText.setText(resolution);

            // Each selection mode has its own pair of checked and unchecked drawables.
            if (singleSelect) {
                if (cardConfig.isChecked())
                    checkIcon.setImageResource(R.drawable.ic_checkbox_on);
                else
                    checkIcon.setImageResource(R.drawable.ic_checkbox_off);
            } else {
                if (cardConfig.isChecked())
                    checkIcon.setImageResource(R.drawable.ic_check_box_chedked);
                else
                    checkIcon.setImageResource(R.drawable.ic_check_box_uncheck);
            }
        }
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public interface DeviceSelectListener {
        void onDeviceSelected(int position);
    }

    private void selectDevice(int position) {
        // Catches a holder whose position is no longer valid, such as -1 after removal; the tap is
        // logged and dropped.
        if (position < 0 || position >= devices.size()) {
            Log.d("SelectDeviceListAdapter", "onSelectDevice: illegal position: " + position);
            return;
        }

        if (singleSelect) {
            for (int i = 0; i < devices.size(); i++) {
                // Checks only the tapped device and clears the rest, e.g. with three devices a tap
                // on position 1 leaves false, true, false; tapping a device that is already
                // checked keeps it checked.
                devices.get(i).setChecked(i == position);
            }
        } else {
            CardConfig device = devices.get(position);
            // Multiple mode flips only the tapped device.
            device.setChecked(!device.isChecked());
        }

        // A full refresh is needed because single mode can change rows other than the tapped one.
        notifyDataSetChanged();

        if (listener != null) {
            listener.onDeviceSelected(position);
        }
    }

    public void setShowVersionIcon(boolean show) {
        this.showVersionIcon = show;
    }
}
