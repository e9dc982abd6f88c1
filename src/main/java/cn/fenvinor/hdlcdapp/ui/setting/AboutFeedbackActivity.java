/*
 * Collects a feedback title, body and optional contact text, then posts them as signed JSON to the
 * feedback endpoint. onCreate inflates the layout, initViews looks up the views, and
 * bindSubmitClick then attaches the submit handler, which needs btn_submit to be set already. A
 * submit that passes validation shows a loading dialog that cannot be cancelled. It then signs
 * type, app version and a millisecond timestamp, and enqueues an OkHttp POST. The callback
 * switches to the UI thread to dismiss the dialog and show a toast, and it closes the page only on
 * an HTTP success status.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;

import util.ActivityWindowHelper;
import util.AppVersion;
import util.StatusBarHelper;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseActivity;
import cn.fenvinor.hdlcdapp.entity.model.FeedBackParams;

import dialog.LoadingDialog;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import util.DeviceInfo;

import network.RetryInterceptor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import signing.SignUtil;

public class AboutFeedbackActivity extends BaseActivity {

    private EditText et_title;
    private EditText et_content;
    private EditText et_contact_information;
    private Button btn_submit;

    /**
     * Rebuilt on every showLoading call; hideLoading dismisses it only while it is showing, so a
     * null or already-hidden dialog is left alone.
     */
    private LoadingDialog loadingDialog;

    /**
     * The feedback server's address: the system property feedback.baseUrl when set (runs and tests
     * point it at the stand-in on this machine), else the server's own.
     */
    static String feedbackBaseUrl() {
        return System.getProperty("feedback.baseUrl", "https://feedback.example");
    }

    private void bindSubmitClick() {
        // Relies on initViews having run first; otherwise btn_submit is still null here.
        btn_submit.setOnClickListener(this::onSubmitClicked);
    }

    /**
     * 应用窗口样式并绑定基础控件与事件。
     */
    private void initViews() {
        ActivityWindowHelper.applyWindowStyle(this);
        StatusBarHelper.setTransparent(this);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
        et_title = findViewById(R.id.et_title);
        et_content = findViewById(R.id.et_content);
        et_contact_information = findViewById(R.id.et_contact_information);
        btn_submit = findViewById(R.id.btn_submit);
    }

    private void onSubmitClicked(View v) {
        // Ignores a tap that isFastClick() flags, so quick double taps do not enqueue two
        // identical POSTs.
        if (isFastClick()) {
            return;
        }
        submitFeedback();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void showLoading(String msg) {
        // Cancel and outside-touch are disabled, so the user cannot dismiss the dialog while the
        // request is in flight; only hideLoading closes it.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog.Builder(this)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }else{
            // The previous dialog is dismissed before it is replaced, so repeated calls never
            // stack two dialogs.
            loadingDialog.dismiss();
            loadingDialog = new LoadingDialog.Builder(this)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }

        loadingDialog.show();
    }

    private boolean validateInput() {
        // TextUtils.isEmpty is true only for null or zero-length text, so a title made only of
        // spaces passes. The contact field is never checked and may be sent empty.
        if (TextUtils.isEmpty(et_title.getText())) {
            showToast(getString(R.string.feedback_input_theme));
            return false;
        }
        if (TextUtils.isEmpty(et_content.getText())) {
            showToast(getString(R.string.feedback_input_content));
            return false;
        }

        return true;
    }

    /**
     * 校验反馈内容并签名提交。
     */
    private void submitFeedback() {
        if (!validateInput()) {
            return;
        }

        // Shown only after validation passes, so a rejected form never leaves a dialog open.
        showLoading(getString(R.string.live_address_loading));

        String title = et_title.getText().toString();
        String content = et_content.getText().toString();
        String contact_information = et_contact_information.getText().toString();
        String version = AppVersion.getVersionName(this);

        String type = "app";
        // Milliseconds since the epoch. The same value feeds the signed text and params.datetime,
        // so the receiver can rebuild the signed text from the payload fields.
        long key = (new Date()).getTime();
        // 签名原文：类型 + app版本号 + 时间戳 + 签名盐
        String yingsign = type + version + key + "<FEEDBACK_SIGN_SALT>";
        // The parts are joined with no separators. For example, type "app", version "1.2.0" and
        // key 1234 give "app1.2.01234", followed by the salt.
        String sign = SignUtil.sign(yingsign);

        FeedBackParams params = new FeedBackParams();
        params.type = type;
        params.version = version;
        params.machineModel = "LedArt_Lcd";
        params.machineId = DeviceInfo.getMachineId(this);
        params.title = title;
        params.content = content;
        params.contactInformation = contact_information;
        params.signature = sign;
        params.datetime = key;
        // A new client is built for each submission, with 10-second connect, write and read
        // timeouts and the RetryInterceptor added.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new RetryInterceptor(10L))
                .build();

        Gson gson = new Gson();
        String data = gson.toJson(params);
        // Gson writes the assigned FeedBackParams fields as JSON, sent with a UTF-8 JSON content
        // type.
        RequestBody body = RequestBody.Companion.create(data, MediaType.Companion.get("application/json;charset=utf-8"));

        final Request request = new Request.Builder()
                .url(feedbackBaseUrl() + "/v1/system/feedback")//用户反馈请求url
                .post(body)
                .build();
        Call call = client.newCall(request);
        // enqueue returns at once and runs the callbacks on an OkHttp worker thread. That is why
        // each branch posts to runOnUiThread before touching the dialog, the toasts or finish.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call apiRequest, Response response) {
                // isSuccessful covers status codes 200–299 only. Any other status, such as 500,
                // takes the failure path and the body is not read.
                if (response.isSuccessful()) {
                    runOnUiThread(() -> showSuccess());
                } else {
                    runOnUiThread(() -> showFailure());
                }
            }

            @Override
            public void onFailure(Call request, IOException e) {
                // Reached on connection errors and timeouts, when no HTTP response is produced.
                runOnUiThread(() -> showFailure());
            }

            /**
             * 展示提交成功结果并结束页面。
             */
            private void showSuccess() {
                hideLoading();

                showToast(getString(R.string.submit_success));
                finish();
            }

            /**
             * 展示提交失败结果。
             */
            private void showFailure() {
                hideLoading();

                // The page stays open with the typed text intact, so the user can submit again.
                showToast(getString(R.string.submit_failure));
            }
        });
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // An enter animation of 0 means none for the revealed page; the leaving page plays the
        // right-slide exit. Every finish() call here, including after a successful submit, uses
        // it.
        overridePendingTransition(0, R.anim.ninpush_right_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_feedback);

        initViews();

        bindSubmitClick();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
