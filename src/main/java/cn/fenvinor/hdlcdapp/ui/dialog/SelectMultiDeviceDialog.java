/*
 * Shows a multi-select dialog of device cards loaded by a DeviceCardTask and returns the checked
 * cards to an OnDevicesSelectedListener. The filter arrives through the newInstance arguments.
 * When it is absent, a default matching online devices of type 0 is used. onViewCreated binds
 * views, reads the filter, and builds the loader and the adapter, and onResume starts a load.
 * Results reach onCardsLoaded through MultiCardLoadHandler and are shown unchanged. Confirm
 * rejects an empty selection with a toast; otherwise it calls the listener and dismisses.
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
import android.view.WindowManager;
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

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.DeviceListFilter;
import cn.fenvinor.hdlcdapp.ui.adapter.SelectMultiDeviceListAdapter;
import cn.fenvinor.view.RotateImageView;

import com.fenvinor.applibs.common.model.CardConfig;

import java.lang.ref.WeakReference;
import java.util.List;

import tools.NetworkUtil;
import app.fenvinor.ToastUtil;

public class SelectMultiDeviceDialog extends DialogFragment {

    private RecyclerView deviceList;
    private View emptyView;
    private RotateImageView refreshIcon;
    private ImageView wifiIcon;
    private View refreshButton;
    private TextView wifiText;
    private Button confirmButton;

    private SelectMultiDeviceListAdapter adapter;
    private DeviceListFilter deviceFilter;
    private DeviceCardTask loader;
    private OnDevicesSelectedListener listener;

    public interface OnDevicesSelectedListener {
        void onSelected(List<CardConfig> selected);
    }

    /**
     * A null filter is allowed here; readArguments then builds its default filter.
     */
    public static SelectMultiDeviceDialog newInstance(DeviceListFilter filter) {
        SelectMultiDeviceDialog dialog = new SelectMultiDeviceDialog();
        Bundle args = new Bundle();
        args.putSerializable("filter", filter);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnSelectedListener(OnDevicesSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Besides the transparent, full-width window, this also applies the slide window
            // animation style.
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.AppTheme_SlideWindow;
            window.setAttributes(params);
        }
        return inflater.inflate(R.layout.dialog_select_device, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader was created in onViewCreated. Each resume starts an immediate load with
        // filter type 0, unless one is already pending.
        refreshCards(0, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
        setupClickListeners();
        // readArguments must run before onResume's refresh, because it creates both the loader and
        // the filter that the load uses.
        readArguments();
        setupRecyclerView();
    }

    private void bindViews(View view) {
        deviceList = view.findViewById(R.id.device_list);
        emptyView = view.findViewById(R.id.empty_view);
        refreshIcon = view.findViewById(R.id.refresh_icon);
        wifiIcon = view.findViewById(R.id.wifi_icon);
        TextView titleText = view.findViewById(R.id.title_text);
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
        }
        if (deviceFilter == null) {
            deviceFilter = new DeviceListFilter();
            // Default filter: device type 0, restricted to online devices.
            deviceFilter.setDeviceType(0);
            deviceFilter.setOnline(true);
        }
        loader = new DeviceCardTask(getContext(), new MultiCardLoadHandler(this), 1);
    }

    private void setupRecyclerView() {
        deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        // No single-select mode is set here, so selection behaviour rests entirely with the
        // adapter.
        adapter = new SelectMultiDeviceListAdapter();
        deviceList.setAdapter(adapter);
    }

    private void onWifiIconClick(View view) {
        openWifiSettings();
    }

    private void onRefreshClick(View view) {
        refreshIcon.setAnimating(true);
        // A manual refresh uses delay 1000 and filter type 1. The spinner keeps turning until
        // onCardsLoaded runs.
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
        // An empty selection keeps the dialog open and shows a toast, so the listener only ever
        // receives a non-empty list.
        if (selected.isEmpty()) {
            ToastUtil.show(getString(R.string.ToastNODeviceSelected));
            return;
        }
        if (listener != null) {
            listener.onSelected(selected);
        }
        dismissAllowingStateLoss();
    }

    private void onCardsLoaded(DeviceCardTask.CardResult result) {
        // A non-zero filter type in the result shows the cache-due-to-network-error toast before
        // the list is refreshed.
        if (result.filterType != 0) {
            ToastUtil.show(getString(R.string.ToastUseCacheDueToNetworkError));
        }
        refreshIcon.setAnimating(false);
        // The task's list goes to the adapter as it is, with no size filtering and no
        // preselection.
        List<CardConfig> data = result.cards;
        adapter.setDevices(data);
        adapter.notifyDataSetChanged();
        updateEmptyState(data.isEmpty());
    }

    private void openWifiSettings() {
        if (getActivity() == null) return;
        // Wi-Fi settings open only when NetworkUtil.isWifiAvailable returns true; otherwise the
        // tap does nothing. Launch failures are only logged.
        if (NetworkUtil.isWifiAvailable(HDApplication.getContext())) {
            try {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshCards(int delay, int filterType) {
        // Requests are dropped while a load is pending, so repeated refresh taps start at most one
        // load.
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

    private static class MultiCardLoadHandler extends Handler {
        /**
         * The weak reference lets a dismissed dialog be collected even while the task still holds
         * this handler.
         */
        private WeakReference<SelectMultiDeviceDialog> dialogRef;

        MultiCardLoadHandler(SelectMultiDeviceDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectMultiDeviceDialog dialog = dialogRef.get();
            // The isAdded check keeps late results from touching the views of a dismissed dialog.
            // Only messages with what == 1 carry a CardResult.
            if (dialog != null && dialog.isAdded() && msg.what == 1) {
                dialog.onCardsLoaded((DeviceCardTask.CardResult) msg.obj);
            }
        }
    }
}
