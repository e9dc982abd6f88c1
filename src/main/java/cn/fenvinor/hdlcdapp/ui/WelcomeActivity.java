/*
 * Runs the startup screen: it loads the stored device identity, decides whether the privacy
 * agreement dialogs must appear, and then sends the user to login, to home, or out of the app.
 * When no dialog is needed, it fires the registered StartupCallbacks at once and starts the
 * network sequence. That sequence logs in with the default credentials, then does either a
 * location check or a direct device ticket report, and a home jump is posted 1.5 seconds later. A
 * location result of "china" sets chinaUser and cancels that pending jump in favour of the login
 * screen. The callback fields hold work deferred until startup is ready, and font and asset
 * loading run on a separate background thread.
 */
package cn.fenvinor.hdlcdapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.display.font.FontPathConfig;
import app.display.font.TypefaceManager;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseActivity;
import cn.fenvinor.hdlcdapp.ui.common.WxLoginActivity;
import cn.fenvinor.hdlcdapp.ui.dialog.FirstEntryAuthorityDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import core.AccountManager;
import app.fenvinor.ApiCallbacks.ResponseCallback;
import app.fenvinor.ApiClient;
import core.DeviceIdentity;
import util.DeviceInfo;

import org.json.JSONObject;

import util.AppVersion;
import util.BorderAssets;

import okhttp3.Call;

public class WelcomeActivity extends BaseActivity {
    private String machineId;
    private String phone;
    /**
     * Created while the activity is constructed on the UI thread, so it posts to the main looper;
     * it carries the delayed home navigation.
     */
    private Handler handler = new Handler();
    /**
     * Copied from DeviceIdentity in initDeviceSettings. It decides whether a missing machine id is
     * generated at once, whether the agreement dialogs are skipped, and whether analytics start in
     * onResume or wait for secondCallback.
     */
    private boolean activated;
    private DeviceIdentity deviceSettings;
    /**
     * Set only by checkLocation; once true, gotoHome does nothing, so a delayed home jump that
     * still runs cannot override the login route.
     */
    private boolean chinaUser = false;

    /**
     * True only after MobclickAgent page tracking has started, so onPause never ends a page that
     * was not begun.
     */
    private boolean pageStarted = false;

    /**
     * Static, so a callback set here is shared by all instances and stays until it is replaced.
     */
    private static WelcomeActivity.StartupCallback staticCallback;
    private StartupCallback firstCallback;
    private StartupCallback secondCallback;

    /**
     * Kept so the pending home jump can be removed in cancelHomeAndLogin and onDestroy.
     */
    private Runnable delayedRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        // Background loading starts before routing and neither waits for it nor blocks it.
        initBackgroundData();
        initAndRoute();
    }

    private void initAndRoute() {
        // 设备设置
        initDeviceSettings();
        // initDeviceSettings must run first because it fills machineId and phone, which are read
        // here.
        FontPathConfig.getInstance().setAssetPath(machineId);
        FontPathConfig.getInstance().setCachePath(phone);

        // 检查权限
        boolean isFirstUse = DeviceInfo.isFirstUse();
        boolean isAuthorizing = deviceSettings.isAgreed();

        // The dialogs appear only on first use without a stored agreement; for example, first use
        // with isAgreed true skips them and takes the else branch.
        if (isFirstUse && !isAuthorizing) {
            showFirstEntryDialog();
        } else {
            // Fired in the order static, second, first. This runs inside onCreate, before
            // onResume, so secondCallback is still unset here unless it was set from outside.
            if (staticCallback != null) staticCallback.onReady();
            if (secondCallback != null) secondCallback.onReady();
            if (firstCallback != null) firstCallback.onReady();

            // Without a stored agreement on a later launch, the token leads to a location check;
            // with an agreement, the device ticket is reported directly and no location check is
            // made.
            if (!isFirstUse && !isAuthorizing) {
                fetchMachineToken();
            } else {
                fetchTokenAndReport();
            }
            // The home jump is posted whatever the network results are; only a "china" location
            // cancels it.
            scheduleHomeDelayed();
        }
    }

    private void showFirstEntryDialog() {
        // When already activated, the agreement dialogs are skipped and the login screen opens
        // directly.
        if (!activated) {
            FirstEntryAuthorityDialog first_dialog = FirstEntryAuthorityDialog.newAgreementInstance(
                    getString(R.string.title_carousel_notice),
                    getString(R.string.title_software_authorizing_agreement),
                    getString(R.string.title_software_disagreed),
                    getString(R.string.title_software_agreed),
                    getString(R.string.label_agree_and_enter));

            first_dialog.setChoiceListener(this::onFirstAuthorityResult);
            first_dialog.show(getSupportFragmentManager(), "FirstEntryAuthorityDialog");
            // Not cancelable, so the user must pick one of the two choices to continue.
            first_dialog.setCancelable(false);
        } else {
            startActivity(new Intent(this, WxLoginActivity.class));
            finish();

            if (staticCallback != null) staticCallback.onReady();
            if (secondCallback != null) secondCallback.onReady();
            if (firstCallback != null) firstCallback.onReady();
        }
    }

    /**
     * 处理第二次隐私权限提示的结果
     */
    private void onSecondAuthorityResult(int i) {
        // Choice 0 means declined: the refusal is stored and the activity closes without
        // navigating. Any other value stores the agreement and opens login.
        if (i == 0L) {
            //不同意
            deviceSettings.setAgreed(false);
            finish();
        } else {
            //同意
            deviceSettings.setAgreed(true);
            startActivity(new Intent(this, WxLoginActivity.class));
            finish();

            if (staticCallback != null) staticCallback.onReady();
            if (secondCallback != null) secondCallback.onReady();
            if (firstCallback != null) firstCallback.onReady();
        }
        // Saved after either branch, so both a refusal and an agreement persist.
        deviceSettings.save();
    }

    /**
     * 处理第一次隐私提示的结果
     */
    private void onFirstAuthorityResult(int i) {
        // Choice 0 leads to a second confirmation dialog rather than an exit, and its result goes
        // to onSecondAuthorityResult. Any other value stores the agreement and opens the login
        // screen.
        if (i == 0L) {
            //用户选择了不同意 弹出用户协议dialog
            FirstEntryAuthorityDialog second_dialog = FirstEntryAuthorityDialog.newConfirmInstance(getString(R.string.title_prompt),
                    getString(R.string.title_disagree_with_the_user_agreement_and_privacy_protection_guidelines),
                    getString(R.string.label_not_authorized_by),
                    getString(R.string.label_retaining_application));
            second_dialog.setChoiceListener(this::onSecondAuthorityResult);
            second_dialog.show(getSupportFragmentManager(), "FirstEntryAuthorityDialog");
            second_dialog.setCancelable(false);
        } else {
            //第一次用户同意授权 保存到本地setting 表明已经同意协议
            deviceSettings.setAgreed(true);
            // Saved before navigating, so the agreement persists even though finish follows.
            deviceSettings.save();
            startActivity(new Intent(this, WxLoginActivity.class));
            finish();

            if (staticCallback != null) staticCallback.onReady();
            if (secondCallback != null) secondCallback.onReady();
            if (firstCallback != null) firstCallback.onReady();
        }
    }

    private void gotoHome() {
        // Skipped once checkLocation has routed to login.
        if (!chinaUser) {
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP with NEW_TASK removes activities above an existing home instance; finish
            // then removes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    private void gotoLogin() {
        // Uses the application context, so NEW_TASK is required. Together with CLEAR_TASK it
        // clears the task the login screen joins, and no finish call follows.
        Intent mainIntent = new Intent(HDApplication.getContext(), WxLoginActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
    }

    private void initDeviceSettings() {
        deviceSettings = new DeviceIdentity(this);
        // load must come before the getters, which read the loaded values.
        deviceSettings.load();
        phone = deviceSettings.getPhone();
        machineId = deviceSettings.getMachineId();
        activated = deviceSettings.isActivated();

        // A missing machine id is generated and saved at once when activated. Otherwise generation
        // is deferred to firstCallback, which runs when startup fires the callbacks.
        if (TextUtils.isEmpty(machineId)) {
            if (activated) {
                // 有授权
                machineId = DeviceInfo.generateMachineId(this);
                deviceSettings.setMachineId(machineId);
                deviceSettings.save();
            } else {
                // 无授权
                setFirstCallback(new StartupCallback() {
                    @Override
                    public void onReady() {
                        machineId = DeviceInfo.generateMachineId(WelcomeActivity.this);
                        deviceSettings.setMachineId(machineId);
                        deviceSettings.save();
                    }
                });
            }
        }
    }

    private void initBackgroundData() {
        // Runs off the UI thread, so asset and font loading do not hold up the welcome screen.
        new Thread() {
            @Override
            public void run() {
                BorderAssets.getInstance(getApplicationContext());
                boolean hasSetting = TypefaceManager.hasSettingsFile(getApplicationContext());
                // Fonts are reloaded only when no settings file exists and an account is logged
                // in.
                if (!hasSetting && AccountManager.getInstance().isLoggedIn()) {
                    TypefaceManager.reloadFonts(getApplicationContext());
                }
            }
        }.start();
    }

    private void reportDeviceTicket(String auth_token) {
        // An empty or null token ends the report silently, which happens when the login response
        // lacks access_token.
        if (TextUtils.isEmpty(auth_token)) {
            return;
        }
        // When not activated, generation is only deferred to firstCallback, so the machineId sent
        // below can still be empty.
        ensureMachineId();
        Map<String, String> params = new HashMap<>();
        params.put("machineId", machineId);
        params.put("clientVersion", AppVersion.getVersionName(this));
        // phone is optional and is left out of the parameters when empty.
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        // Both outcomes are only logged and do not affect routing.
        ApiClient.sendTick(params, auth_token, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                Log.d("WelcomeActivity", "onResponse: +++reportDeviceTicket");
            }

            @Override
            public void onFailure(Call request, Exception ex) {
                Log.d("WelcomeActivity", "onFailure: +++reportDeviceTicket");
            }
        });
    }

    /**
     * Replaces the callback shared by every instance; passing null clears it.
     */
    public static void setStaticCallback(StartupCallback callback) {
        staticCallback = callback;
    }

    public void setFirstCallback(StartupCallback callback) {
        this.firstCallback = callback;
    }

    public void setSecondCallback(StartupCallback callback) {
        this.secondCallback = callback;
    }

    private void fetchMachineToken() {
        ApiClient.loginWithDefaultCredentials(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                // Only 2xx responses count. A null result gives an empty token, so no location
                // check runs and the delayed home jump stays in place.
                if (statusCode >= 200 && statusCode < 300) {
                    String accessToken = result != null ? result.optString("access_token") : "";
                    Log.d("WelcomeActivity", "onResponse: +++machineOauthRequest");
                    if (!TextUtils.isEmpty(accessToken)) {
                        checkLocation(accessToken);
                    }
                }
            }

            @Override
            public void onFailure(Call request, Exception ex) {
                Log.d("WelcomeActivity", "onFail: +++machineOauthRequest");
            }
        });
    }

    private void checkLocation(String token) {
        ApiClient.getLocation(token, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                if (statusCode >= 200 && statusCode < 300) {
                    // optInt returns 0 when error_code is absent, so a response without it is
                    // treated as success. Likewise optString gives "" for a missing location,
                    // which takes the report branch.
                    if (result != null && result.optInt("error_code") == 0) {
                        String location = result.optString("location");
                        // Users located in China go to the login page instead of the home page
                        if (location.equals("china")) {
                            chinaUser = true;
                            // The flag is set first, so a delayed gotoHome that still runs does
                            // nothing.
                            cancelHomeAndLogin();
                        } else {
                            reportDeviceTicket(token);
                        }
                        Log.d("WelcomeActivity", "onResponse: +++checkIpAddressRequest+++" + location);
                    }
                }
            }

            @Override
            public void onFailure(Call request, Exception ex) {
                Log.d("WelcomeActivity", "onFailure: +++checkIpAddressRequest");
            }
        });
    }

    private void fetchTokenAndReport() {
        ApiClient.loginWithDefaultCredentials(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                if (statusCode >= 200 && statusCode < 300) {
                    String accessToken = result != null ? result.optString("access_token") : "";
                    Log.d("WelcomeActivity", "onResponse: +++machineOauthRequest");
                    // There is no empty check here because reportDeviceTicket returns by itself
                    // when the token is empty.
                    reportDeviceTicket(accessToken);
                }
            }

            @Override
            public void onFailure(Call request, Exception ex) {
                Log.d("WelcomeActivity", "onFailure: +++machineOauthRequest");
            }
        });
    }

    /**
     * Same rule as initDeviceSettings: generate now when activated, otherwise defer to
     * firstCallback, replacing any callback stored there.
     */
    private void ensureMachineId() {
        if (TextUtils.isEmpty(machineId)) {
            if (activated) {
                machineId = DeviceInfo.generateMachineId(this);
                deviceSettings.setMachineId(machineId);
                deviceSettings.save();
            } else {
                setFirstCallback(new StartupCallback() {
                    @Override
                    public void onReady() {
                        machineId = DeviceInfo.generateMachineId(WelcomeActivity.this);
                        deviceSettings.setMachineId(machineId);
                        deviceSettings.save();
                    }
                });
            }
        }
    }

    private void scheduleHomeDelayed() {
        delayedRunnable = () -> gotoHome();
        // After 1500 ms home opens, unless cancelHomeAndLogin removed the runnable first.
        handler.postDelayed(delayedRunnable, 1500);
    }

    private void cancelHomeAndLogin() {
        handler.removeCallbacks(delayedRunnable);
        // The runnable is removed before login starts, so home cannot also open.
        new Thread(() -> gotoLogin()).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending home jump so it does not run after the activity is destroyed.
        handler.removeCallbacks(delayedRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageStarted) {
            MobclickAgent.onPageEnd(getLocalClassName());
            MobclickAgent.onPause(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When not activated, analytics start is deferred to secondCallback, which runs when one
        // of the startup paths fires the callbacks.
        if (activated) {
            pageStarted = true;
            MobclickAgent.onPageStart(getLocalClassName());
            MobclickAgent.onResume(this);
        } else {
            setSecondCallback(new StartupCallback() {
                @Override
                public void onReady() {
                    pageStarted = true;
                    MobclickAgent.onPageStart(getLocalClassName());
                    MobclickAgent.onResume(WelcomeActivity.this);
                }
            });
        }
    }

    /**
     * Deferred startup step, invoked once routing decides the app may proceed.
     */
    public interface StartupCallback {
        void onReady();
    }

}
