/*
 * Lists devices for multiple selection and keeps the choice as a list of card ID strings, not on
 * the CardConfig objects. Each bind looks up the row's ID in that list, each tap toggles the ID
 * through toggleSelection, and getCheckedDevices returns the current devices whose IDs are
 * selected. The IDs survive setDevices, so a device that is listed again with the same card ID
 * comes back already checked.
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

public class SelectMultiDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CardConfig> devices;
    /**
     * Selection is keyed by card ID, so two devices that share an ID are checked and unchecked
     * together.
     */
    private List<String> selectedIds;
    private MultiDeviceSelectListener listener;

    public SelectMultiDeviceListAdapter() {
        devices = new ArrayList<>();
        selectedIds = new ArrayList<>();
    }


    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Only devices now in the list are returned, in list order; selected IDs with no matching
     * device are skipped.
     */
    public List<CardConfig> getCheckedDevices() {
        List<CardConfig> selectedDevices = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            CardConfig device = devices.get(i);
            if (selectedIds.contains(device.getCardId())) {
                selectedDevices.add(device);
            }
        }

        return selectedDevices;
    }

    /**
     * Leaves selectedIds untouched and does not notify; the caller must refresh the view.
     */
    public void setDevices(@NonNull List<CardConfig> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        CardConfig device = devices.get(i);
        // contains walks the list, so each bind takes time in proportion to the number of selected
        // IDs.
        boolean isChecked = selectedIds.contains(device.getCardId());

        ((DeviceViewHolder)viewHolder).bind(device, isChecked);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_select_device_view, viewGroup, false);
        return new DeviceViewHolder(view);
    }

    private class DeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView modelText;
        private TextView sizeText;
        private ImageView checkIcon;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            modelText = itemView.findViewById(R.id.tv_model);
            sizeText = itemView.findViewById(R.id.tv_size);
            checkIcon = itemView.findViewById(R.id.iv_check);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            int position = getAdapterPosition();
            // -1 means the holder is no longer bound to a row, so such clicks never reach
            // toggleSelection.
            if (position >= 0) {
                toggleSelection(position);
            }
        }

        public void bind(CardConfig modelData, boolean isChecked) {
            nameText.setText(modelData.getCardName());
            if (modelData.getCardType() == 0) {
                modelText.setText(modelData.getModelName());
            } else {
                modelText.setText(modelData.getCardId());
            }
            String resolution = modelData.getWidth() + "*" + modelData.getHeight();
            sizeText.setText(resolution);

            if (isChecked) {
                checkIcon.setImageResource(R.drawable.ic_check_box_chedked);
            } else {
                checkIcon.setImageResource(R.drawable.ic_check_box_uncheck);
            }
        }
    }

    public interface MultiDeviceSelectListener {
        void onDeviceSelected(int position);
    }

    private void toggleSelection(int position) {
        if (position < 0 || position >= devices.size()) {
            Log.d("SelectMultiDeviceListAd", "onSelectDevice: illegal position: " + position);
            return;
        }

        String cardId = devices.get(position).getCardId();
        if (selectedIds.contains(cardId)) {
            // With a String argument, remove deletes the first equal ID rather than an element at
            // an index.
            selectedIds.remove(cardId);
        } else {
            // An ID is added only when it is absent, so through this path each ID appears at most
            // once.
            selectedIds.add(cardId);
        }

        // Every row is redrawn, including any other row that shares this card ID.
        notifyDataSetChanged();

        if (listener != null) {
            listener.onDeviceSelected(position);
        }
    }
}
