/*
 * Hosts the main editing screen, which has three layers. One program editor sits in
 * content_container and is either a standard or a soft-splice editor, chosen from SoftScreenPrefs.
 * A page fragment is shown in overlayContainer and an overlay fragment is added to
 * fragmentContainer, both through the HomeDelegate methods. EventBus device events update
 * currentDevice and the card labels, and in standard mode they start a CardSession screen-info
 * request; the reply returns through HomeHandler to handleCardMessage, which passes the ReportInfo
 * to the editor. Back presses close the overlay, then the page, then need a second press within
 * two seconds to leave.
 */
package cn.fenvinor.hdlcdapp.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.display.font.ViewBlurHelper;

import util.SoftScreenPrefs;
import util.ActivityWindowHelper;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseActivity;
import cn.fenvinor.hdlcdapp.entity.event.DeviceChangeEvent;
import cn.fenvinor.hdlcdapp.entity.event.DeviceUpdateEvent;
import cn.fenvinor.hdlcdapp.entity.event.SoftStitchingEvent;
import cn.fenvinor.hdlcdapp.entity.model.DeviceListFilter;
import cn.fenvinor.hdlcdapp.ui.dialog.LcdSendProgramDialog;
import cn.fenvinor.hdlcdapp.ui.dialog.LcdSoftSpliceSendProgramDialog;
import cn.fenvinor.hdlcdapp.ui.dialog.SelectDeviceDialog;
import cn.fenvinor.hdlcdapp.ui.dialog.SelectMultiDeviceDialog;
import cn.fenvinor.lcd.display.model.PlayTaskNode;

import com.fenvinor.applibs.common.model.CardConfig;
import com.fenvinor.applibs.entity.AbstractCard;
import com.fenvinor.applibs.service.imp.TickService;

import dialog.LoadingDialog;

import callback.HomeDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import common.LaunchHelper;
import app.fenvinor.ProgramStore;
import app.fenvinor.ToastUtil;
import app.display.font.CardManager;
import util.ActivityInitHelper;
import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lcd.control.ErrorMessages;
import lcd.control.ReportInfo;

import app.control.CardSession;

public class HomeActivity extends BaseActivity implements HomeDelegate {

    /**
     * Holds page fragments placed by showFragmentWithAnimation; its alpha is animated or set
     * directly as pages come and go.
     */
    private FrameLayout overlayContainer;
    /**
     * Receives the overlay fragment added by replaceOverlayFragment.
     */
    private FrameLayout fragmentContainer;
    /**
     * Current program editor, either LCProgramEditFragment or LCSoftProgramEditFragment; most
     * lifecycle and send logic branches on its runtime class.
     */
    private Fragment   editFragment;
    /**
     * Page fragment currently in overlayContainer, or null once dismissed.
     */
    private Fragment pageFragment;
    /**
     * Overlay fragment currently added, or null; it is closed before the page fragment on back
     * press.
     */
    private Fragment overlayFragment;

    private FragmentManager  fragmentManager;
    /**
     * Soft-screen preference read by the last switchEditorFragment; when true, device changes do
     * not request a screen config.
     */
    private boolean isSoftMode;
    private TextView cardIdView;
    private TextView versionView;
    /**
     * Last device reported by an event; sendCardConfigRequest targets it and does nothing while it
     * is null.
     */
    private AbstractCard currentDevice;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long lastBackPressTime;
    /**
     * Created on the first config request and reused for every later CardSession.
     */
    private Handler handler;
    /**
     * Animation style of the current page (1 slide, 2 fade, otherwise none), kept so that the back
     * key dismisses the page with the matching exit.
     */
    private int fragmentType;
    /**
     * At most one loading dialog is kept: showProgressDialog replaces it and dismissProgressDialog
     * clears it.
     */
    private LoadingDialog progressDialog;

    /**
     * Removes the page fragment if one is attached. A nonzero exitAnim also fades the container
     * out over 300 ms, while zero hides it at once by setting alpha 0.
     */
    public void dismissFragmentWithAnimation(@AnimRes @AnimatorRes int enterAnim, @AnimRes
            @AnimatorRes int exitAnim) {
        if (pageFragment != null && pageFragment.isAdded()) {
            if (exitAnim != 0) {
                fadeOverlay(false);
            } else {
                overlayContainer.setAlpha(0f);
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(enterAnim, exitAnim).remove(pageFragment);
            transaction.commitAllowingStateLoss();
            // Cleared right after commit, so closeTopFragment sees no page even though the
            // transaction runs later.
            pageFragment = null;
        }
    }

    /**
     * Uses replace on overlayContainer, so any fragment already there is removed in the same
     * transaction. The container fades in when enterAnim is nonzero and becomes opaque at once
     * otherwise.
     */
    public void showFragmentWithAnimation(
            Fragment fragment, @AnimRes @AnimatorRes int enterAnim,
            @AnimRes @AnimatorRes int exitAnim) {
        if (enterAnim != 0) {
            fadeOverlay(true);
        } else {
            overlayContainer.setAlpha(1f);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(enterAnim, exitAnim).replace(overlayContainer.getId(),
                fragment, fragment.getTag());
        transaction.commitAllowingStateLoss();
        pageFragment = fragment;
    }

    @Override
    public void hideOverlayFragment() {
        replaceOverlayFragment(null);
    }

    @Override
    public void dismissPageFragment(int fragmentType) {
        // Type 1 slides out to the bottom, type 2 fades, and any other value removes the page
        // without animation; the enter animation is 0 because nothing enters.
        if (fragmentType == 1) {
            dismissFragmentWithAnimation(0, R.anim.translate_bottom_out);
        } else if (fragmentType == 2) {
            dismissFragmentWithAnimation(0, R.anim.fade_out);
        } else {
            dismissFragmentWithAnimation(0, 0);
        }
    }

    /**
     * Runs a 300 ms alpha animation on overlayContainer, from 0 to 1 when fadeIn is true and from
     * 1 to 0 otherwise.
     */
    private void fadeOverlay(boolean fadeIn) {
        ObjectAnimator animator;
        if (fadeIn) {
            animator = ObjectAnimator.ofFloat(overlayContainer, "alpha", 0f, 1f);
        } else {
            animator = ObjectAnimator.ofFloat(overlayContainer, "alpha", 1f, 0f);
        }
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void showOverlayFragment(Fragment fragment) {
        replaceOverlayFragment(fragment);
    }

    /**
     * Removes the current overlay and adds the new one in a single faded transaction; passing null
     * only removes, which is how hideOverlayFragment works.
     */
    private void replaceOverlayFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.fragment_fade_in, R.anim.fragment_fade_out);
        if (overlayFragment != null && overlayFragment.isAdded()) {
            transaction.remove(overlayFragment);
            overlayFragment = null;
        }
        if (fragment != null) {
            transaction.add(fragmentContainer.getId(), fragment, fragment.getTag());
            overlayFragment = fragment;
        }
        transaction.commitAllowingStateLoss();
        // Editor animations are paused while an overlay is shown and resumed once it is cleared.
        notifyEditorVisibility(fragment != null);
    }

    /**
     * Returns a blurred copy of the whole window's decor view, as produced by ViewBlurHelper.
     */
    @Override
    public Bitmap getWindowBitmap() {
        View decorView = getWindow().getDecorView();
        return ViewBlurHelper.getBlurBitmap(decorView);
    }

    /**
     * Stores fragmentType first so that a later back press can reverse the same animation. Type 1
     * slides in from the bottom, type 2 fades in, and other values appear at once.
     */
    @Override
    public void showPageFragment(Fragment fragment, int fragmentType) {
         this.fragmentType = fragmentType;
        if (fragmentType == 1) {
            showFragmentWithAnimation(fragment, R.anim.translate_bottom_in, 0);
        } else if (fragmentType == 2) {
            showFragmentWithAnimation(fragment, R.anim.fade_in, 0);
        } else {
            showFragmentWithAnimation(fragment, 0, 0);
        }
    }

    @Override
    public void requestScreenConfig() {
        sendCardConfigRequest();
    }

    /**
     * Closes the topmost layer, overlay before page, and reports whether anything was closed so
     * onBackPressed stops there.
     */
    private boolean closeTopFragment() {
        if (overlayFragment != null && overlayFragment.isAdded()) {
            hideOverlayFragment();
            return true;
        }
        if (pageFragment != null && pageFragment.isAdded()) {
            dismissPageFragment(fragmentType);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (closeTopFragment()) {
            return;
        }
        // Two presses within 2000 ms leave. A press at 10000 ms shows the hint and records 10000;
        // a press at 11500 gives 1500, which is not over 2000, so default back handling runs. A
        // press at 12500 instead would show the hint again and record 12500.
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime > 2000L) {
            ToastUtil.show(getString(R.string.toast_double_back),Toast.LENGTH_SHORT);
            lastBackPressTime = now;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The fragment manager must be set before switchEditorFragment commits a transaction, and
     * views must be bound before device events touch the labels. The EventBus registration here
     * pairs with unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWindowHelper.applyWindowStyle(this);
        setContentView(R.layout.activity_home);
        EventBus.getDefault().register(this);
        ActivityInitHelper.init(this);
        requestAppPermissions();
        initFragmentManager();
        bindViews();
        switchEditorFragment();
        LaunchHelper.onLaunch(this);
    }

    private void initFragmentManager() {
        fragmentManager = getSupportFragmentManager();
    }

    private void bindViews() {
        cardIdView = findViewById(R.id.text_card_number);
        versionView = findViewById(R.id.text_version_number);
        overlayContainer = findViewById(R.id.overlay_fragment_container);
        fragmentContainer = findViewById(R.id.fragment_container);
        findViewById(R.id.btn_bar_set).setOnClickListener(this::onWifiSettingsClick);
        findViewById(R.id.btn_bar_send).setOnClickListener(this::onSendClick);
        findViewById(R.id.layout_device_info).setOnClickListener(this::onSelectDeviceClick);
    }

    private void onWifiSettingsClick(View view) {
        openWifiSettings();
    }

    private void onSendClick(View view) {
        sendProgram();
    }

    private void onSelectDeviceClick(View view) {
        showDeviceSelectDialog();
    }
//------------------- 软件拼接开始 ------------------------------------------------
    private void switchEditorFragment() {
        // Rereads the preference on each call, so a SoftStitchingEvent with isCreate rebuilds the
        // editor for the current mode; only the standard editor asks the card for its screen
        // config.
        isSoftMode = SoftScreenPrefs.isSoftScreen(this);
        if (isSoftMode) {
            switchProgramEditFragment(new LCSoftProgramEditFragment());
        } else {
            switchProgramEditFragment(new LCProgramEditFragment());
            sendCardConfigRequest();
        }
    }
    /**
     * Swaps editors in one transaction, removing the previous one if attached, and sets
     * editFragment before commit so later calls already see the new editor.
     */
    private void switchProgramEditFragment(@NonNull Fragment fragment) {
        Log.d("HomeActivity", "switchProgramEdit: " + fragment.getClass().getSimpleName());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (editFragment != null && editFragment.isAdded()) {
            transaction.remove(editFragment);
        }
        transaction.add(R.id.content_container, fragment, fragment.getTag());
        editFragment = fragment;
        transaction.commitAllowingStateLoss();
    }
    /**
     * With isCreate the editor is rebuilt. Otherwise the event's bound card lists are copied onto
     * the soft editor's play task and saved as the default soft screen; the event is ignored when
     * the standard editor is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenChanged(SoftStitchingEvent e) {
        if (e.isCreate) {
            switchEditorFragment();
        } else {
            if (editFragment instanceof LCSoftProgramEditFragment) {
                PlayTaskNode playTaskNode =  ((LCSoftProgramEditFragment) editFragment).getPlayTask();
                playTaskNode.setSoftBindCardList(e.softBindCardList);
                playTaskNode.setLCSoftScreenBindCardInfoList(e.lCSoftScreenBindCardInfoList);
                ProgramStore.saveDefaultSoftScreen(this, playTaskNode);
            }
        }
    }
    //------------------- 软件拼接结束 ------------------------------------------------
    /**
     * 单个设备的修改状态事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceUpdate(DeviceUpdateEvent event) {
        // Labels are refreshed on every update, even for the same card, so a new version string
        // shows; size and config are refreshed only when the id or dimensions differ.
        AbstractCard card = event.getDevice();
        updateDeviceInfo(card);
        if (isDeviceChanged(card)) {
            currentDevice = card;
            updateDeviceSize(card);
        }
    }

    /**
     *设备更新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChanged(DeviceChangeEvent e) {
        // Unlike onDeviceUpdate, nothing happens unless the card differs from currentDevice.
        AbstractCard card = e.getDevice();
        if (isDeviceChanged(card)) {
            currentDevice = card;
            updateDeviceInfo(card);
            updateDeviceSize(card);
        }
    }

    /**
     * A null card counts as a change only if a device was being tracked. Otherwise any change of
     * card id, width or height counts, so the same id going from 800 to 1024 wide returns true.
     */
    private boolean isDeviceChanged(AbstractCard card) {
        if (card == null) {
            return currentDevice != null;
        }
        return currentDevice == null
                || !card.getCardId().equals(currentDevice.getCardId())
                || card.getWidth() != currentDevice.getWidth()
                || card.getHeight() != currentDevice.getHeight();
    }

    /**
     * 更新设备
     */
    private void updateDeviceInfo(AbstractCard card) {
        // Only LCD cards supply an id and a version; any other card, or null, shows the red hint
        // text and hides the version line.
        String cardId = null;
        String versionName = null;
        if (card != null && card.isLCDCard()) {
            cardId = card.getCardId();
            versionName = card.getVersion();
        }
        if (cardId == null) {
            cardIdView.setText(getString(R.string.card_id_tip));
            cardIdView.setTextColor(Color.RED);
        } else {
            cardIdView.setText(cardId);
            cardIdView.setTextColor(0xFF0066FF);
        }
        if (versionName == null) {
            versionView.setText("");
            versionView.setVisibility(View.GONE);
        } else {
            versionView.setText(versionName);
            versionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called after currentDevice is updated, so the config request below targets the new card. The
     * standard editor gets the new size only for an LCD card.
     */
    private void updateDeviceSize(AbstractCard card) {
        if (card != null && card.isLCDCard()
                && editFragment instanceof LCProgramEditFragment) {
            ((LCProgramEditFragment) editFragment).setScreenSize(card.getWidth(), card.getHeight());
        }
        if (!isSoftMode) {
            sendCardConfigRequest();
        }
    }

    /**
     * Shows a loading dialog that cannot be cancelled and starts a new CardSession on
     * currentDevice; the reply reaches handleCardMessage through HomeHandler.
     */
    private void sendCardConfigRequest() {
        if (currentDevice == null) return;
        if (handler == null) {
            handler = new HomeHandler(this);
        }
        showProgressDialog(getString(R.string.udp_loading));
        CardSession session = new CardSession(currentDevice, handler);
        session.requestScreenInfo(1);
    }

    /**
     * Any existing dialog is dismissed and a new one is built with the new message, so two
     * requests never stack two dialogs.
     */
    private void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog =
                    new LoadingDialog.Builder(this).setMessage(message).setCancelable(false).setCanceledOnTouchOutside(false).create();
        } else {
            progressDialog.dismiss();
            progressDialog =
                    new LoadingDialog.Builder(this).setMessage(message).setCancelable(false).setCanceledOnTouchOutside(false).create();
        }
        progressDialog.show();
    }

    /**
     * Static handler that holds the activity weakly, so queued replies don't keep the activity
     * reachable. Replies that arrive after it is collected are dropped, and only messages with
     * what equal to 1 are handled.
     */
    private static class HomeHandler extends Handler {

        private WeakReference<HomeActivity> activityRef;

        public HomeHandler(HomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeActivity activity = activityRef.get();
            if (activity == null) return;
            if (msg.what == 1) {
                activity.handleCardMessage(msg);
            }
        }
    }

    /**
     * arg1 carries the error code. A code of 0 with a ReportInfo in obj passes the config to the
     * standard editor; any other case, including 0 without a ReportInfo, shows the text
     * ErrorMessages gives for the code.
     */
    private void handleCardMessage(Message msg) {
        dismissProgressDialog();
        int errorCode = msg.arg1;
        if (errorCode == 0) {
            Object data = msg.obj;
            if (data instanceof ReportInfo) {
                ReportInfo info = (ReportInfo) data;
                if (editFragment instanceof LCProgramEditFragment) {
                    ((LCProgramEditFragment) editFragment).setScreenConfig(info);
                }
                return;
            }
        }
        showToast(ErrorMessages.getErrorMessage(this, errorCode));
    }

    /**
     * Errors from dismiss are swallowed, and the reference is cleared in every case so the next
     * showProgressDialog builds a fresh dialog.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        } finally {
            progressDialog = null;
        }
    }

    /**
     * 打开无线设置界面,设置无线连接
     */
    private void openWifiSettings() {
        // Returns early when isFastClick reports true, so quick repeated taps don't open the
        // settings screen twice.
        if (isFastClick()) return;
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * 功能：显示选择设备对话框
     */
    private void showDeviceSelectDialog() {
        // Preselects CardManager's current card id, passing null when there is none.
        AbstractCard card = CardManager.getInstance().getCurrentDevice();
        SelectDeviceDialog dialog = SelectDeviceDialog.newInstance(card == null ? null : card.getCardId());
        dialog.setOnSelectedListener(HomeActivity::onDeviceSelected);
        dialog.show(getSupportFragmentManager(), "SelectDeviceDialog");
    }

    /**
     * 功能：选择设备对话框的回调函数
     */
    private static void onDeviceSelected(List<CardConfig> list) {
        // Uses only the first selected entry and leaves the switch itself to CardManager.
        CardConfig item = list.get(0);
        // 选择设备
        CardManager.getInstance().selectDevice(item.getCardId());
    }

    /**
     * Both branches save the program before any dialog opens, so what is sent matches what is
     * stored.
     */
    private void sendProgram() {
        if (isFastClick()) return;
        if (editFragment instanceof LCProgramEditFragment) {
            PlayTaskNode playTaskNode = ((LCProgramEditFragment) editFragment).getPlayTask();
            if (playTaskNode == null) return;
            // 在发送节目单前，自动保存一下当前的节目单
            ProgramStore.saveDefaultScreen(this, playTaskNode);
            // 显示选择设备对话框
            DeviceListFilter filter = new DeviceListFilter();
            // Only online devices of type 3 are offered; the chosen list goes to
            // showSendProgramDialog.
            filter.setDeviceType(3);
            filter.setOnline(true);
            SelectMultiDeviceDialog dialog = SelectMultiDeviceDialog.newInstance(filter);
            dialog.setOnSelectedListener(this::showSendProgramDialog);
            dialog.show(fragmentManager, "SelectMultiDeviceDialog");
        } else if (editFragment instanceof LCSoftProgramEditFragment) {
            PlayTaskNode playTaskNode =
                    ((LCSoftProgramEditFragment) editFragment).getPlayTask();
            if (playTaskNode == null) return;
            // 在发送节目单前，自动保存一下当前的节目单
            ProgramStore.saveDefaultSoftScreen(this, playTaskNode);
            ArrayList<String> softBindCardList = playTaskNode.getSoftBindCardList();
            // Every cell of the splice grid needs a bound card. With 2 columns and 2 rows, 4 cards
            // are required, so 3 bound cards stop here with a toast.
            int cardListCount = playTaskNode.getSoftScreenColumns() * playTaskNode.getSoftScreenRows();
            if (softBindCardList.size() < cardListCount) {
                ToastUtil.show(R.string.write_card);
                return;
            }
            LcdSoftSpliceSendProgramDialog dialog = LcdSoftSpliceSendProgramDialog.newInstance(playTaskNode.getUuid(), playTaskNode.getAllProgramIds(), softBindCardList);
            dialog.show(fragmentManager, "LcdSoftSpliceSendProgramDialog");
        }
    }

    /**
     * Registered only from the standard-editor branch of sendProgram, which is why editFragment is
     * cast to LCProgramEditFragment.
     */
    private void showSendProgramDialog(List<CardConfig> cardList) {
        if (cardList == null || cardList.isEmpty()) {
            Log.d("HomeActivity", "card list is empty!");
            return;
        }
        LcdSendProgramDialog dialog = LcdSendProgramDialog.newInstance(
                ((LCProgramEditFragment) editFragment).getPlayTask().getUuid(), cardList);
        dialog.show(fragmentManager, "LcdSendProgramDialog");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tick service is started on every start; a failure to start it is printed, and the
        // device refresh still runs.
        try {
            startService(new Intent(this, TickService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        CardManager.getInstance().refreshDevices();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves first, then pauses the standard editor's animations or stops the soft editor's;
        // onRestart resumes either kind.
        saveEditingProgram();
        if (editFragment instanceof LCProgramEditFragment) {
            ((LCProgramEditFragment) editFragment).pauseAnimations();
        } else if (editFragment instanceof LCSoftProgramEditFragment) {
            ((LCSoftProgramEditFragment) editFragment).stopAnimations();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (editFragment instanceof LCProgramEditFragment) {
            ((LCProgramEditFragment) editFragment).resumeAnimations();
        } else if (editFragment instanceof LCSoftProgramEditFragment) {
            ((LCSoftProgramEditFragment) editFragment).resumeAnimations();
        }
    }

    /**
     * Persists the active editor's play task to the default slot for its mode.
     */
    private void saveEditingProgram() {
        if (editFragment instanceof LCProgramEditFragment) {
            ProgramStore.saveDefaultScreen(this, ((LCProgramEditFragment) editFragment).getPlayTask());
        } else if (editFragment instanceof LCSoftProgramEditFragment) {
            PlayTaskNode playTaskNode =  ((LCSoftProgramEditFragment) editFragment).getPlayTask();
            playTaskNode.setSoftBindCardList(playTaskNode.getSoftBindCardList());
            playTaskNode.setLCSoftScreenBindCardInfoList(playTaskNode.getLCSoftScreenBindCardInfoList());
            ProgramStore.saveDefaultSoftScreen(this, playTaskNode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, TickService.class));
        EventBus.getDefault().unregister(this);
    }

    /**
     * 请求应用程序权限
     */
    private void requestAppPermissions() {
        // Builds the full list, keeps only the permissions not yet granted, and requests them in
        // one call with request code 0; nothing is requested when all are granted.
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.INTERNET);
        permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        permissions.add(Manifest.permission.CHANGE_NETWORK_STATE);
        permissions.add(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
        permissions.add(Manifest.permission.CHANGE_WIFI_STATE);
        permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        permissions.add(Manifest.permission.WAKE_LOCK);
        permissions.add(Manifest.permission.VIBRATE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        // 需要请求的权限集合
        List<String> mPermissionList = new ArrayList<>();

        // 遍历权限集合，有哪些未获取添加进去
        for (int j = 0; j < permissions.size(); j++) {
            String perm = permissions.get(j);
            int n = ContextCompat.checkSelfPermission(this, perm);

            if (n != PackageManager.PERMISSION_GRANTED) {//没有权限，去申请
                Log.d("HomeActivity", "checkPermission::not granted permission: " + perm);
                mPermissionList.add(perm);
            }
        }

        // 如果未获取权限列表大于0,进行权限申请
        int permissionSize = mPermissionList.size();
        if (permissionSize > 0) {
            String[] reqPermissions = new String[permissionSize];
            for (int i = 0; i < permissionSize; i++) {
                reqPermissions[i] = mPermissionList.get(i);
            }
            ActivityCompat.requestPermissions(this, reqPermissions, 0);
        }
    }

    /**
     * 通知编辑器界面是否显示覆盖层
     *
     * @param isShown true表示覆盖层正在显示，false表示覆盖层已隐藏
     */
    private void notifyEditorVisibility(boolean isShown) {
        // Pauses the editor's animations while isShown is true, using the method name each editor
        // class provides.
        if (editFragment instanceof LCProgramEditFragment) {
            ((LCProgramEditFragment) editFragment).setAnimationPaused(isShown);
        } else if (editFragment instanceof LCSoftProgramEditFragment) {
            ((LCSoftProgramEditFragment) editFragment).setAnimationsPaused(isShown);
        }
    }

}
