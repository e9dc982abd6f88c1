/*
 * Builds the device settings page: each button opens a settings activity, refreshes the device, or
 * closes the page through the host's HomeDelegate. Entries that need a device go through
 * checkDeviceOnline. It blocks fast repeat taps, fetches the current device from CardManager,
 * keeps passwordHelper's card id matching that device, and shows a toast instead of navigating
 * when no device is online. Most other entries only apply the 500 ms tap guard. The command
 * manager opens with request code 0, and an OK result from it runs the same refresh as the refresh
 * button, which asks the delegate for the screen configuration.
 */
package cn.fenvinor.hdlcdapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseFragment;
import cn.fenvinor.hdlcdapp.entity.enumeration.SettingPageType;
import cn.fenvinor.hdlcdapp.ui.setting.AboutUsActivity;
import cn.fenvinor.hdlcdapp.ui.setting.CertificateAccountActivity;
import cn.fenvinor.hdlcdapp.ui.setting.DownloadManagementActivity;
import cn.fenvinor.hdlcdapp.ui.setting.LanguageSettingsActivity;
import cn.fenvinor.hdlcdapp.ui.setting.LcdCommandManageActivity;
import cn.fenvinor.hdlcdapp.ui.setting.LcdDateTimeActivity;
import cn.fenvinor.hdlcdapp.ui.setting.LcdDeviceLockActivity;
import cn.fenvinor.hdlcdapp.ui.setting.LcdRemoteControlActivity;
import cn.fenvinor.hdlcdapp.ui.setting.LcdScreenParamActivity;
import cn.fenvinor.hdlcdapp.ui.setting.LcdSoftStitchingActivity;
import cn.fenvinor.hdlcdapp.ui.setting.LcdSwitchActivity;
import cn.fenvinor.hdlcdapp.ui.setting.LcdUpgradeActivity;
import cn.fenvinor.hdlcdapp.ui.setting.SharedSoftActivity;
import cn.fenvinor.hdlcdapp.ui.setting.shake.LcdFlingActivity;

import com.fenvinor.applibs.entity.AbstractCard;

import callback.HomeDelegate;
import callback.ProgramEditCallback;

import util.ClickGuard;
import util.DeviceInfo;
import app.display.font.CardManager;
import util.PasswordHelper;

public class LCSettingsFragment extends BaseFragment {
    /**
     * One instance serves every guarded button, so all of their isFastClick(500) checks share the
     * same state.
     */
    private final ClickGuard clickGuard = new ClickGuard();

    /**
     * The last device seen by refreshCurrentDevice. It is kept only to detect a device change, so
     * that passwordHelper is updated once per switch and not on every tap.
     */
    private AbstractCard currentDevice;

    protected HomeDelegate homeDelegate;
    /**
     * Created in onAttach, so refreshCurrentDevice can only run after attach.
     */
    private PasswordHelper passwordHelper;
    /**
     * Any pending callbacks on it are removed in onDestroy, but only when it is non-null.
     */
    private Handler handler;
    private TextView tvLogin;
    private View vOnlineState;

    /**
     * Returns CardManager's current device, or null, which leaves the cached device unchanged.
     * When the device differs from the cached one by equals, it is cached and its card id goes to
     * passwordHelper.
     */
    private AbstractCard refreshCurrentDevice() {
        AbstractCard device = CardManager.getInstance().getCurrentDevice();
        if (device == null) {
            return null;
        }
        if (!device.equals(currentDevice)) {
            currentDevice = device;
            passwordHelper.setCardId(device.getCardId());
        }
        return device;
    }

    private boolean checkDeviceOnline() {
        // The tap guard runs first, so a rejected fast tap fails silently and shows no toast.
        if (clickGuard.isFastClick(500)) {
            return false;
        }
        AbstractCard device = refreshCurrentDevice();
        // A device that is missing and one that is offline both get the same toast and a false
        // result.
        if (device == null || !device.isOnline()) {
            Toast.makeText(getContext(), getString(R.string.not_connect_to_device), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void onRefreshClick(View view) {
        refreshDevice();
    }

    private void onRemoteControlClick(View view) {
        openRemoteControl();
    }

    private void onDownloadClick(View view) {
        openDownloadManagement();
    }

    private void onLanguageClick(View view) {
        openLanguageSettings();
    }

    private void onAboutClick(View view) {
        openAboutUs();
    }

    private void onTabClick(View view) {
        selectTab();
    }

    private void onSharedSoftClick(View view) {
        openSharedSoft();
    }

    private void onCertificateClick(View view) {
        openCertificateAccount();
    }

    private void onDateTimeClick(View view) {
        openDateTime();
    }

    private void onDeviceLockClick(View view) {
        openDeviceLock();
    }

    private void onUpgradeClick(View view) {
        openUpgrade();
    }

    private void onScreenParamClick(View view) {
        openScreenParam();
    }

    private void onSoftStitchingClick(View view) {
        openSoftStitching();
    }

    private void onSwitchClick(View view) {
        openSwitch();
    }

    private void onFlingClick(View view) {
        openFlingSettings();
    }

    private void onCommandClick(View view) {
        openCommandManage();
    }

    public static LCSettingsFragment newInstance() {
        LCSettingsFragment fragment = new LCSettingsFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches openCommandManage's startActivityForResult. The refresh that
        // follows still goes through checkDeviceOnline, so it can show the offline toast.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            refreshDevice();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof HomeDelegate) {
            homeDelegate = (HomeDelegate) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement mHomeDelegate");
        }
        // A new helper is made on each attach; refreshCurrentDevice gives it a card id when it
        // first sees a device.
        passwordHelper = new PasswordHelper();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lcd_settings, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // The null token removes every pending callback and message on this handler, so none
            // run after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnRefresh).setOnClickListener(this::onRefreshClick);
        view.findViewById(R.id.btnRemoteControl).setOnClickListener(this::onRemoteControlClick);
        view.findViewById(R.id.btnDateTime).setOnClickListener(this::onDateTimeClick);
        view.findViewById(R.id.btnDeviceLock).setOnClickListener(this::onDeviceLockClick);
        view.findViewById(R.id.btnUpgrade).setOnClickListener(this::onUpgradeClick);
        view.findViewById(R.id.btnScreenParam).setOnClickListener(this::onScreenParamClick);
        view.findViewById(R.id.btnSoftStitching).setOnClickListener(this::onSoftStitchingClick);
        view.findViewById(R.id.btnSwitch).setOnClickListener(this::onSwitchClick);
        view.findViewById(R.id.btnFling).setOnClickListener(this::onFlingClick);
        view.findViewById(R.id.btnCommand).setOnClickListener(this::onCommandClick);
        view.findViewById(R.id.btnDownload).setOnClickListener(this::onDownloadClick);
        view.findViewById(R.id.btnLanguage).setOnClickListener(this::onLanguageClick);
        view.findViewById(R.id.btnAbout).setOnClickListener(this::onAboutClick);
        view.findViewById(R.id.btnTabHome).setOnClickListener(this::onTabClick);
        tvLogin = view.findViewById(R.id.tvLogin);
        vOnlineState = view.findViewById(R.id.vOnlineState);
        tvLogin.setOnClickListener(this::onSharedSoftClick);
        // The login text and the online dot both start hidden, though the login text already has
        // its click handler.
        tvLogin.setVisibility(View.GONE);
        vOnlineState.setVisibility(View.GONE);
        view.findViewById(R.id.btnCalibration);
        TextView tvAdminPassword = view.findViewById(R.id.tvAdminPassword);
        View btnCertificate = view.findViewById(R.id.btnCertificate);
        btnCertificate.setOnClickListener(this::onCertificateClick);
        // The certificate entry shows only when DeviceInfo.isCertificateEnabled() is true; its
        // click handler is set either way.
        btnCertificate.setVisibility(DeviceInfo.isCertificateEnabled() ? View.VISIBLE : View.GONE);
    }

    public void setEngine(ProgramEditCallback engine) {
    }

    /**
     * Needs a live activity, because the transition override is applied to that activity right
     * after startActivity.
     */
    private void openAboutUs() {
        if (clickGuard.isFastClick(500)) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            Intent intentMain = new Intent().setClass(activity, AboutUsActivity.class);
            startActivity(intentMain);
            // overridePendingTransition is called right after startActivity, so it applies to that
            // transition.
            activity.overridePendingTransition(2130772011, 2130772018);
        }
    }

    private void openCertificateAccount() {
        if (clickGuard.isFastClick(500)) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            Intent intentMain = new Intent().setClass(activity, CertificateAccountActivity.class);
            startActivity(intentMain);
            activity.overridePendingTransition(2130772011, 2130772018);
        }
    }

    /**
     * Not tap-guarded; closes this page through the delegate with argument 2.
     */
    private void selectTab() {
        if (homeDelegate != null) {
            homeDelegate.dismissPageFragment(2);
        }
    }

    private void openCommandManage() {
        // Uses the inherited isFastClick() instead of the shared clickGuard. It starts the
        // activity for a result so onActivityResult can refresh the device.
        if (isFastClick()) {
            return;
        }
        Intent mainIntent = new Intent(getContext(), LcdCommandManageActivity.class);
        startActivityForResult(mainIntent, 0);
    }

    /**
     * Needs an online device. The screen title and page type go as extras; pageType is sent as the
     * enum constant's name string.
     */
    private void openDeviceLock() {
        if (!checkDeviceOnline()) {
            return;
        }
        Intent mainIntent = new Intent(getContext(), LcdDeviceLockActivity.class);
        mainIntent.putExtra("title", getString(R.string.device_lock));
        mainIntent.putExtra("pageType", SettingPageType.NORMAL.name());
        startActivity(mainIntent);
    }

    private void openDownloadManagement() {
        if (clickGuard.isFastClick(500)) {
            return;
        }
        // Both the activity check and isAdded must pass; otherwise the tap is dropped silently.
        if (getActivity() != null && isAdded()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DownloadManagementActivity.class);
            getActivity().startActivity(intent);
            // An exit animation of 0 gives the outgoing screen no animation.
            getActivity().overridePendingTransition(2130772011, 0);
        }
    }

    private void openLanguageSettings() {
        if (clickGuard.isFastClick(500)) {
            return;
        }
        if (getActivity() != null && isAdded()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LanguageSettingsActivity.class);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(2130772011, 0);
        }
    }

    /**
     * Needs an online device, and sends no extras.
     */
    private void openRemoteControl() {
        if (!checkDeviceOnline()) {
            return;
        }
        Intent mainIntent = new Intent(getContext(), LcdRemoteControlActivity.class);
        startActivity(mainIntent);
    }

    private void openSwitch() {
        if (!checkDeviceOnline()) {
            return;
        }
        Intent mainIntent = new Intent(getContext(), LcdSwitchActivity.class);
        startActivity(mainIntent);
    }

    private void openSharedSoft() {
        if (clickGuard.isFastClick(500)) {
            return;
        }
        if (getActivity() != null && isAdded()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SharedSoftActivity.class);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(2130772011, 0);
        }
    }

    /**
     * Same checks as the other device pages, but it sends SettingPageType.HIDE_BOTH, not NORMAL.
     */
    private void openFlingSettings() {
        if (!checkDeviceOnline()) {
            return;
        }
        Intent mainIntent = new Intent(getContext(), LcdFlingActivity.class);
        mainIntent.putExtra("title", getString(R.string.fc_detail_throw_a_fling));
        mainIntent.putExtra("pageType", SettingPageType.HIDE_BOTH.name());
        startActivity(mainIntent);

    }

    /**
     * Only tap-guarded; unlike the other device pages, it opens with no device online.
     */
    private void openSoftStitching() {
        if (clickGuard.isFastClick(500)) {
            return;
        }
        Intent mainIntent = new Intent(getContext(), LcdSoftStitchingActivity.class);
        startActivity(mainIntent);
    }

    /**
     * Needs an online device; only then does it ask the delegate for the screen configuration.
     */
    private void refreshDevice() {
        if (!checkDeviceOnline()) {
            return;
        }
        if (homeDelegate != null) {
            homeDelegate.requestScreenConfig();
        }
    }

    /**
     * Same online check and extras as openDeviceLock, with the system update title.
     */
    private void openUpgrade() {
        if (!checkDeviceOnline()) {
            return;
        }
        Intent mainIntent = new Intent(getContext(), LcdUpgradeActivity.class);
        mainIntent.putExtra("title", getString(R.string.system_update));
        mainIntent.putExtra("pageType", SettingPageType.NORMAL.name());
        startActivity(mainIntent);
    }

    /**
     * Same online check and extras as openDeviceLock, with the time correction title.
     */
    private void openDateTime() {
        if (!checkDeviceOnline()) {
            return;
        }
        Intent mainIntent = new Intent(getContext(), LcdDateTimeActivity.class);
        mainIntent.putExtra("title", getString(R.string.fc_detail_operate_time_correction));
        mainIntent.putExtra("pageType", SettingPageType.NORMAL.name());
        startActivity(mainIntent);
    }

    /**
     * Same online check and extras as openDeviceLock, with the screen parameter title.
     */
    private void openScreenParam() {
        if (!checkDeviceOnline()) {
            return;
        }
        Intent mainIntent = new Intent(getContext(), LcdScreenParamActivity.class);
        mainIntent.putExtra("title", getString(R.string.screen_param_update));
        mainIntent.putExtra("pageType", SettingPageType.NORMAL.name());
        startActivity(mainIntent);
    }
}
