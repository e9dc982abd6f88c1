/*
 * Two taps drive the screen. Get-code first signs in with default credentials to obtain a token,
 * then sends the phone and that token to request an SMS code. Login sends the phone and code; its
 * access token then signs this machine in with its id, system and device information. Only after
 * that last call succeeds is the stored DeviceIdentity updated and the activity closed, and any
 * failing step shows a toast and stops the chain.
 */
package cn.fenvinor.hdlcdapp.ui.common;

import android.os.Bundle;
import android.widget.EditText;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.fenvinor.ApiCallbacks;
import app.fenvinor.ApiClient;
import app.fenvinor.ToastUtil;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseActivity;
import core.DeviceIdentity;
import okhttp3.Call;
import util.ActivityWindowHelper;
import util.DeviceInfo;

/**
 * Phone registration ("safety certificate"): the cloud API sends an SMS code to the phone
 * (/sms/send), the code signs in by the password grant (/oauth/token) and the machine is signed in
 * with the phone (/machine/signIn); the phone then stands as this phone's account.
 */
public class SafetyCertificateRegisteredActivity extends BaseActivity {
    private EditText et_phone;
    private EditText code_check_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_certificate_registered);
        ActivityWindowHelper.applyWindowStyle(this);
        et_phone = findViewById(R.id.et_phone);
        code_check_text = findViewById(R.id.code_check_text);
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        findViewById(R.id.get_code_text).setOnClickListener(v -> requestCode());
        findViewById(R.id.tv_phone_login).setOnClickListener(v -> login());
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty.
     */
    private String phone() {
        return et_phone.getText().toString().trim();
    }

    private void requestCode() {
        // Kept in a local before the asynchronous calls, so editing the field afterwards does not
        // change the number sent.
        String phone = phone();
        if (phone.isEmpty()) {
            ToastUtil.show(getString(R.string.account_phone_hint));
            return;
        }
        // The SMS request needs a token, so a default-credential login runs first and its
        // access_token goes into the SMS parameters.
        ApiClient.loginWithDefaultCredentials(new ApiCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Call request, Exception e) {
                ToastUtil.show(getString(R.string.account_code_send_fail));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject body) {
                // A non-2xx status or a missing body stops here; a 2xx body without access_token
                // still goes on, with optString giving "".
                if (statusCode < 200 || statusCode >= 300 || body == null) {
                    ToastUtil.show(getString(R.string.account_code_send_fail));
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("Phone", phone);
                params.put("Token", body.optString("access_token"));
                ApiClient.sendSmsCode(params, new ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Call request, Exception e) {
                        ToastUtil.show(getString(R.string.account_code_send_fail));
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject body) {
                        // Only the status code picks the toast; the SMS answer's body is not read.
                        boolean sent = statusCode >= 200 && statusCode < 300;
                        ToastUtil.show(getString(sent ? R.string.account_code_sent : R.string.account_code_send_fail));
                    }
                });
            }
        });
    }

    private void login() {
        String phone = phone();
        String code = code_check_text.getText().toString().trim();
        if (phone.isEmpty() || code.isEmpty()) {
            // When both fields are empty, the phone hint is shown first.
            ToastUtil.show(getString(phone.isEmpty() ? R.string.account_phone_hint : R.string.account_code_hint));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("Phone", phone);
        params.put("Code", code);
        ApiClient.loginWithPhoneCode(params, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Call request, Exception e) {
                ToastUtil.show(getString(R.string.toast_login_fail));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject body) {
                // A non-2xx status or an empty body is reported as a wrong code, while a failed
                // request gets the general login-failure toast.
                if (statusCode < 200 || statusCode >= 300 || body == null) {
                    ToastUtil.show(getString(R.string.account_code_wrong));
                    return;
                }
                signIn(phone, body.optString("access_token"));
            }
        });
    }

    /**
     * The machine body carries the machine id, the phone, and the system and device descriptions.
     */
    private void signIn(String phone, String accessToken) {
        Map<String, Object> machine = new HashMap<>();
        machine.put("machineId", DeviceInfo.getMachineId(this));
        machine.put("phone", phone);
        machine.put("system", DeviceInfo.getSystemInfo());
        machine.put("information", DeviceInfo.getDeviceInformation());
        ApiClient.signIn(machine, accessToken, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Call request, Exception e) {
                ToastUtil.show(getString(R.string.toast_login_fail));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject body) {
                // Only the status is checked; the sign-in answer's body is ignored.
                if (statusCode < 200 || statusCode >= 300) {
                    ToastUtil.show(getString(R.string.toast_login_fail));
                    return;
                }
                DeviceIdentity identity = new DeviceIdentity(SafetyCertificateRegisteredActivity.this);
                // The stored identity is loaded first, and only the phone, account name, account
                // id and logged-out flag are changed before it is saved; the phone serves as all
                // three account values.
                identity.load();
                identity.setPhone(phone);
                identity.setAccountName(phone);
                identity.setAccountId(phone);
                identity.setLoggedOut(false);
                identity.save();
                ToastUtil.show(getString(R.string.account_login_success));
                finish();
            }
        });
    }
}
