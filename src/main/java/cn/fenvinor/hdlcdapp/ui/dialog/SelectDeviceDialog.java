/*
 * Shows a dialog that lists device cards loaded by a DeviceCardTask and returns the checked ones
 * to an OnDeviceSelectedListener. onCreateView styles the window and inflates the layout.
 * onViewCreated then binds views, reads the arguments, builds the loader and the adapter, and
 * onResume starts a load. Results come back through CardLoadHandler and may be narrowed to the
 * size given by setCardSize. Their checked flags are set from the preselected card id before they
 * reach the adapter. Confirm hands any checked cards to the listener and always dismisses.
 */
package cn.fenvinor.hdlcdapp.ui.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import task.DeviceCardTask;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.DeviceListFilter;
import cn.fenvinor.hdlcdapp.ui.adapter.SelectDeviceListAdapter;
import cn.fenvinor.view.RotateImageView;

import com.fenvinor.applibs.common.model.CardConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.fenvinor.ToastUtil;

public class SelectDeviceDialog extends DialogFragment {

    private RecyclerView deviceList;
    private View emptyView;
    private RotateImageView refreshIcon;
    private ImageView wifiIcon;
    private View refreshButton;
    private TextView wifiText;
    private Button confirmButton;

    private SelectDeviceListAdapter adapter;
    private DeviceListFilter deviceFilter;
    private DeviceCardTask loader;
    private OnDeviceSelectedListener listener;

    /**
     * Set only by setCardSize. When true, onCardsLoaded keeps just the cards whose width and
     * height both equal cardWidth and cardHeight, and the adapter shows its version icon.
     */
    private boolean sizeFilterEnabled = false;
    private int cardWidth;
    private int cardHeight;
    /**
     * Card id to mark as checked after each load. When it is null and the size filter is on, every
     * kept card is unchecked. When it is null and the filter is off, checked flags keep their
     * incoming values.
     */
    private String selectedCardId;
    /**
     * Passed to the adapter as its single-select mode. It is true whenever the dialog comes from
     * newInstance and false when there are no arguments.
     */
    private boolean radioMode;

    public interface OnDeviceSelectedListener {
        void onSelected(List<CardConfig> selected);
    }

    /**
     * Always turns on radio mode and stores no "filter" argument, so readArguments falls back to
     * its default filter with device type 3.
     */
    public static SelectDeviceDialog newInstance(String selectedCardId) {
        SelectDeviceDialog dialog = new SelectDeviceDialog();
        Bundle args = new Bundle();
        args.putBoolean("radioMode", true);
        args.putString("defaultSelected", selectedCardId);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnSelectedListener(OnDeviceSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The size is read only when results arrive in onCardsLoaded, so it must be set before that
     * load completes. For example, setCardSize(64, 32) lists only 64×32 cards.
     */
    public void setCardSize(int width, int height) {
        this.cardWidth = width;
        this.cardHeight = height;
        this.sizeFilterEnabled = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature is requested before the layout is inflated, because window features
        // must be set before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent background lets the layout draw its own shape. The window spans the
            // full width and is only as tall as its content.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return inflater.inflate(R.layout.dialog_select_device, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onViewCreated, so the loader already exists. Each resume starts an
        // immediate load with filter type 0, unless a load is still pending.
        refreshCards(0, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // readArguments must run before setupRecyclerView so that radioMode is known when
        // single-select is set. It also creates the loader that onResume relies on.
        bindViews(view);
        setupClickListeners();
        readArguments();
        setupRecyclerView();
    }

    private void bindViews(View view) {
        deviceList = view.findViewById(R.id.device_list);
        emptyView = view.findViewById(R.id.empty_view);
        refreshIcon = view.findViewById(R.id.refresh_icon);
        wifiIcon = view.findViewById(R.id.wifi_icon);
        wifiText = view.findViewById(R.id.wifi_text);
        refreshButton = view.findViewById(R.id.refresh_button);
        confirmButton = view.findViewById(R.id.btn_confirm);
    }

    private void setupClickListeners() {
        wifiIcon.setOnClickListener(this::onWifiIconClick);
        refreshButton.setOnClickListener(this::onRefreshClick);
        wifiText.setOnClickListener(this::onWifiTextClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            deviceFilter = (DeviceListFilter) args.getSerializable("filter");
            radioMode = args.getBoolean("radioMode");
            selectedCardId = args.getString("defaultSelected");
        }
        if (deviceFilter == null) {
            deviceFilter = new DeviceListFilter();
            deviceFilter.setDeviceType(3);
        }
        loader = new DeviceCardTask(getContext(), new CardLoadHandler(this), 1);
    }

    private void setupRecyclerView() {
        deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SelectDeviceListAdapter();
        adapter.setSingleSelect(radioMode);
        deviceList.setAdapter(adapter);
    }

    private void onWifiIconClick(View view) {
        openWifiSettings();
    }

    private void onRefreshClick(View view) {
        // The spinner started here is stopped in onCardsLoaded. If refreshCards skips because a
        // load is pending, the result of that pending load stops it.
        refreshIcon.setAnimating(true);
        // A manual refresh waits 1000 and uses filter type 1, unlike the resume load's 0 and 0.
        refreshCards(1000, 1);
    }

    private void onWifiTextClick(View view) {
        openWifiSettings();
    }

    private void onConfirmClick(View view) {
        confirmSelection();
    }

    private void confirmSelection() {
        List<CardConfig> selected = adapter.getCheckedDevices();
        // With nothing checked the listener is skipped but the dialog still dismisses, so an empty
        // confirm acts as cancel.
        if (!selected.isEmpty() && listener != null) {
            listener.onSelected(selected);
        }
        dismissAllowingStateLoss();
    }

    private void onCardsLoaded(DeviceCardTask.CardResult result) {
        // A non-zero filter type in the result shows the cache-due-to-network-error toast. The
        // spinner is stopped either way.
        if (result.filterType != 0) {
            ToastUtil.show(getString(R.string.ToastUseCacheDueToNetworkError));
        }
        refreshIcon.setAnimating(false);

        List<CardConfig> data;
        if (sizeFilterEnabled) {
            // only cards matching the requested size are listed
            data = new ArrayList<>();
            for (CardConfig card : result.cards) {
                if (card.getWidth() == cardWidth && card.getHeight() == cardHeight) {
                    // Every card id must be non-null here. Exactly the card matching
                    // selectedCardId ends up checked; with no preselected id none is.
                    card.setChecked(card.getCardId().equals(selectedCardId));
                    data.add(card);
                }
            }
        } else {
            // Without the size filter, the task's own list goes to the adapter. Its flags are
            // overwritten only when a card id was preselected.
            data = result.cards;
            if (selectedCardId != null) {
                for (CardConfig card : data) {
                    card.setChecked(card.getCardId().equals(selectedCardId));
                }
            }
        }
        adapter.setDevices(data);
        // Version icons are shown only in size-filtered mode.
        adapter.setShowVersionIcon(sizeFilterEnabled);
        adapter.notifyDataSetChanged();
        // An empty list hides the RecyclerView and shows the empty view in its place.
        updateEmptyState(data.isEmpty());
    }

    private void openWifiSettings() {
        // Returns early when the fragment is not attached to an activity. Any exception from
        // launching the Wi-Fi settings screen, such as no activity handling the intent, is only
        // logged.
        if (getActivity() == null) return;
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshCards(int delay, int filterType) {
        // At most one load runs at a time. Calls are dropped while the loader has a pending job,
        // and a null loader does nothing.
        if (loader != null && !loader.hasPending()) {
            loader.setFilterType(filterType);
            loader.execute(deviceFilter, delay);
        }
    }

    private void updateEmptyState(boolean empty) {
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            deviceList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            deviceList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commit allowing state loss so showing never throws after the state was saved
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The handler is static and holds the dialog through a weak reference, so queued results do
     * not keep a dismissed dialog alive.
     */
    private static class CardLoadHandler extends Handler {
        private final WeakReference<SelectDeviceDialog> dialogRef;

        CardLoadHandler(SelectDeviceDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            SelectDeviceDialog dialog = dialogRef.get();
            // Only messages with what == 1 are handled, and only while the dialog is still added
            // so its bound views are usable. Their obj must be a DeviceCardTask.CardResult.
            if (dialog != null && dialog.isAdded() && msg.what == 1) {
                dialog.onCardsLoaded((DeviceCardTask.CardResult) msg.obj);
            }
        }
    }
}
