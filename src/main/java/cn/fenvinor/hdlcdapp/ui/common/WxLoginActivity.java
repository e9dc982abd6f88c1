/*
 * Runs the WeChat sign-in screen. Once the agreement box is ticked, a tap on the logo asks the
 * WeChat app for authorization, and the result is handled when a WeiXinModel event reaches this
 * activity on the default EventBus. A successful result opens HomeActivity and starts a chain of
 * asynchronous requests, each launched from the previous one's success callback: a backend token,
 * the WeChat app secret, WeChat's OAuth token, a validity check or a refresh, the user profile,
 * and finally a device registration with the backend. The tokenModel field carries the token from
 * the token request to the validity check, and identity, loaded in onCreate, receives the profile
 * name. A request failure or a non-2xx status ends the chain, and backend failures show the
 * exception message as a toast.
 */
package cn.fenvinor.hdlcdapp.ui.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import util.ActivityInitHelper;
import util.LogUtils;
import util.ActivityWindowHelper;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.model.WeiXinAppSecret;
import cn.fenvinor.hdlcdapp.entity.model.WeiXinModel;
import cn.fenvinor.hdlcdapp.entity.model.WeiXinTokenModel;
import cn.fenvinor.hdlcdapp.entity.model.WeiXinUserInfoModel;
import cn.fenvinor.hdlcdapp.entity.model.WxMachineRegisterModel;
import cn.fenvinor.hdlcdapp.ui.HomeActivity;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import app.fenvinor.ApiCallbacks;
import app.fenvinor.ApiClient;
import core.DeviceIdentity;
import util.DeviceInfo;
import app.fenvinor.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import u2.RequestBuilder;
import w2.ResponseHandler;

import okhttp3.Call;
import okhttp3.Response;

public class WxLoginActivity extends AppCompatActivity {
    private static final String TAG = "WxLoginActivity";
    private CheckBox agreementCheckBox;
    private ImageView logoImage;
    private IWXAPI api;
    private TextView loginLabel;
    private TextView certificateLink;
    private TextView agreementText;
    private ImageView wechatIcon;
    /**
     * Loaded in initWxApi; getUserInfo later writes the WeChat nickname into it and saves it.
     */
    private DeviceIdentity identity;
    /**
     * Written by getAccessToken's callback and read by checkAuthorization's callback, whose own
     * parameter holds only the check's reply.
     */
    private WeiXinTokenModel tokenModel;
    /**
     * Elapsed-realtime of the last back press that showed the exit toast; it is 0 until the first
     * such press.
     */
    private long lastBackPressTime;

    /**
     * WeChat's API address: the system property wechat.baseUrl when set (runs and tests point it at
     * the stand-in on this machine), else WeChat's own.
     */
    static String wxBaseUrl() {
        return System.getProperty("wechat.baseUrl", "https://api.weixin.qq.com");
    }

    /**
     * Exchanges the authorization code from WeChat, together with the secret fetched from the
     * backend, for an OAuth token. Only a successful HTTP status stores the token in tokenModel
     * and moves on to checkAuthorization.
     */
    private void getAccessToken(String wxAppSecret, String code) {
        RequestBuilder.get(wxBaseUrl() + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=" + wxAppSecret + "&code=" + code + "&grant_type=authorization_code").enqueue(new ResponseHandler<WeiXinTokenModel>() {
            @Override
            public void onSuccess(WeiXinTokenModel model, Call request, Response response) {
                if(response.isSuccessful()){
                    tokenModel = model;
                    checkAuthorization(model);
                }
            }

            @Override
            public WeiXinTokenModel parseResponse(Response response) throws Exception {
                // Gson maps the JSON body onto WeiXinTokenModel; a non-2xx status or a missing
                // body yields null instead.
                if(response.isSuccessful() && response.body() != null){
                    return new Gson().fromJson(response.body().string(),WeiXinTokenModel.class);
                }
                return null;
            }
        });
    }

    //检查登录授权是否过期
    private void checkAuthorization(WeiXinTokenModel model) {
        // Asks WeChat whether the token is still valid for this openid; of the reply, only its
        // errcode is read.
        RequestBuilder.get(wxBaseUrl() + "/sns/auth?access_token=" + model.getAccess_token() + "&openid=" + model.getOpenid()).enqueue(new ResponseHandler<WeiXinTokenModel>() {
            @Override
            public void onSuccess(WeiXinTokenModel model, Call request, Response response) {
                if (model == null) return;
                // An errcode of 0 means the token is valid, so the original tokenModel goes on to
                // getUserInfo; any nonzero errcode sends it to refreshAccessToken instead.
                if (model.getErrcode() == 0) {
                    // 登录授权有效
                    getUserInfo(tokenModel);
                }else {
                    // 登录授权过期
                    refreshAccessToken(tokenModel);
                }
            }

            @Override
            public WeiXinTokenModel parseResponse(Response response) throws Exception {
                if (response.isSuccessful() && response.body() != null){
                    return new Gson().fromJson(response.body().string(),WeiXinTokenModel.class);
                }
                return null;
            }
        });
    }

    /**
     * Appends the two agreement titles, joined by a one-character separator, to the lead-in text
     * and makes each title an underlined, colored link to its own activity. Offsets come from
     * string lengths. With a 10-char lead-in, a 6-char service title and a 4-char privacy title,
     * the text is 21 chars long, the first link covers [10, 16), the separator sits at 16 and the
     * second link covers [17, 21).
     */
    private SpannableString buildAgreementText() {
        String agreementTextFirst = getString(R.string.agreement_text);

        String agreementTextCombined = agreementTextFirst  + getString(R.string.content_loginServiceAgreement)+ "、" + getString(R.string.content_privacyAgreement);

        int linkColor = Color.parseColor("#3399ff");

        int textSpanStart = agreementTextFirst.length();
        int textSpanEnd = agreementTextFirst.length() + getString(R.string.content_loginServiceAgreement).length();
        SpannableString spanString = new SpannableString(agreementTextCombined);
        UnderlineSpan underlineSpan = new UnderlineSpan();

        spanString.setSpan(underlineSpan, textSpanStart, textSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getApplicationContext(), LoginServiceAgreementActivity.class);
                startActivity(intent);
            }
        };
        spanString.setSpan(clickableSpan, textSpanStart,
                textSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan textSpan = new ForegroundColorSpan(linkColor);
        spanString.setSpan(textSpan, textSpanStart,
                textSpanEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int textSpanTwoStart = textSpanEnd + 1;
        int textSpanTwoEnd = textSpanEnd + 1+ getString(R.string.content_privacyAgreement).length();
        UnderlineSpan underlineSpanTwo = new UnderlineSpan();
        spanString.setSpan(underlineSpanTwo, textSpanTwoStart, textSpanTwoEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpanTwo = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getApplicationContext(), PrivacyAgreementActivity.class);
                startActivity(intent);
            }
        };
        spanString.setSpan(clickableSpanTwo, textSpanTwoStart, textSpanTwoEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan textSpanTwo = new ForegroundColorSpan(linkColor);
        spanString.setSpan(textSpanTwo, textSpanTwoStart,
                textSpanTwoEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }

    // 刷新授权
    private void refreshAccessToken(WeiXinTokenModel model) {

        // Trades the refresh token for a new access token. The refreshed model, not tokenModel,
        // goes to getUserInfo, and tokenModel is left unchanged.
        RequestBuilder.get(wxBaseUrl() + "/sns/oauth2/refresh_token?appid=YOUR_WECHAT_APP_ID&grant_type=refresh_token&refresh_token=" + model.getRefresh_token()).enqueue(new ResponseHandler<WeiXinTokenModel>() {
            @Override
            public void onSuccess(WeiXinTokenModel model, Call request, Response response) {
                if (model == null) return;
                LogUtils.debug(TAG, "getRefreshAuthorization->onSuccess->" + model.getErrcode());
                if(response.isSuccessful()){
                    getUserInfo(model);
                }
            }

            @Override
            public WeiXinTokenModel parseResponse(Response response) throws Exception {
                if(response.isSuccessful() && response.body() != null){
                    return new Gson().fromJson(response.body().string(),WeiXinTokenModel.class);
                }
                return null;
            }
        });
    }

    /**
     * First link after a successful WeChat result: it logs into the backend with default
     * credentials and passes the backend's access_token, together with the WeChat authorization
     * code, to getWxAppSecret. A non-2xx status or a null body stops here without a message, while
     * a request failure shows its message.
     */
    private void getWxAccessToken(WeiXinModel weiXin){
        ApiClient.loginWithDefaultCredentials(new ApiCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Call request, Exception e) {
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, JSONObject responseBody) {
                if (statusCode >= 200 && statusCode < 300){
                    if (responseBody == null) {
                        return;
                    }
                    String accessToken = responseBody.optString("access_token");
                    getWxAppSecret(weiXin.getCode(), accessToken);
                    return;
                }
            }
        });
    }

    /**
     * Fetches the WeChat profile. A null parse result from a non-2xx status or an empty body ends
     * the chain; otherwise the nickname is saved as the account name, with the logged-out flag
     * cleared, before the device is registered.
     */
    private void getUserInfo(WeiXinTokenModel model) {
        RequestBuilder.get(wxBaseUrl() + "/sns/userinfo?access_token=" + model.getAccess_token() + "&openid=" + model.getOpenid()).enqueue(new ResponseHandler<WeiXinUserInfoModel>() {
            @Override
            public void onSuccess(WeiXinUserInfoModel model, Call request, Response response) {
                if (model == null) return;
                identity.setAccountName(model.getNickname());
                identity.setLoggedOut(false);
                identity.save();
                registerMachine(model);
            }

            @Override
            public WeiXinUserInfoModel parseResponse(Response response) throws Exception {
                if (response.isSuccessful() && response.body() != null){
                    return new Gson().fromJson(response.body().string(), WeiXinUserInfoModel.class);
                }
                return null;
            }
        });
    }

    /**
     * Fetches the WeChat app secret from the backend using the backend token; the authorization
     * code is only carried through to getAccessToken.
     */
    private void getWxAppSecret(String code,String accessToken){
        ApiClient.getWechatAppSecret(accessToken, new ApiCallbacks<WeiXinAppSecret>(){
            @Override
            public void onFailure(Call request, Exception e) {
                ToastUtil.show(e.getMessage());
            }

            @Override
            public WeiXinAppSecret parseResponse(Call request, Response response) {
                LogUtils.debug(TAG, "getWxLogin->onParseResponse-isSuccessful->" + response.isSuccessful());
                if (response.isSuccessful() && response.body() != null){
                    try {
                        return new Gson().fromJson(response.body().string(),WeiXinAppSecret.class);
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(int statusCode, WeiXinAppSecret response) {
                if (statusCode >= 200 && statusCode < 300){
                    if (response == null) {
                        return;
                    }
                    String wxAppSecret = response.getData().getAppSecret();
                    getAccessToken(wxAppSecret,code);
                }
            }
        });
    }

    /**
     * Gathers the device's machine id, system and information, plus the WeChat openid, before any
     * request. It then logs into the backend again for a fresh access_token and sends the
     * registration with it; success is only logged.
     */
    private void registerMachine(WeiXinUserInfoModel weiXinUserInfo) {
        WxMachineRegisterModel machineRegisterModel = new WxMachineRegisterModel();
        machineRegisterModel.machineId = DeviceInfo.getMachineId(this);
        machineRegisterModel.wechatOpenid = weiXinUserInfo.getOpenid();
        machineRegisterModel.system = DeviceInfo.getSystemInfo();
        machineRegisterModel.information = DeviceInfo.getDeviceInformation();

        ApiClient.loginWithDefaultCredentials(new ApiCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Call request, Exception e) {
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, JSONObject responseBody) {
                if (statusCode >= 200 && statusCode < 300){
                    if (responseBody == null){
                        return;
                    }
                    String accessToken = responseBody.optString("access_token");
                    ApiClient.registerWechatMachine(machineRegisterModel, accessToken, new ApiCallbacks.RawResponseHandler() {
                        @Override
                        public void onFailure(Call request, Exception e) {
                            ToastUtil.show(e.getMessage());
                        }

                        @Override
                        public void onSuccess(int statusCode, Response response) {
                            LogUtils.debug(TAG, "getWxMachineRegister->certificateDeviceOauth->onResponse++++");
                        }
                    });
                }
            }
        });
    }

    /**
     * Needs findViews to have run, since it fills wechatIcon, loginLabel and agreementText. The
     * WeChat API is created with signature checking on and registered under the same app id the
     * token requests send, and the interface language picks the logo and label.
     */
    private void initWxApi(){
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        boolean label = ActivityInitHelper.isChineseLanguage(this);
        wechatIcon.setImageResource(label ? R.mipmap.wx_logo : R.mipmap.wx_logo_dark);
        loginLabel.setText(label ? "微信登录" : "WeChat");

        agreementText.setText(buildAgreementText());
        // Without LinkMovementMethod, the ClickableSpans from buildAgreementText would not react
        // to taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        // Loaded here so that getUserInfo can later update and save it.
        identity = new DeviceIdentity(this);
        identity.load();
    }

    private void bindListeners() {
        logoImage.setOnClickListener(this::onLoginClick);
        certificateLink.setOnClickListener(this::onCertificateClick);
    }

    private void findViews() {
        logoImage = findViewById(R.id.logo_image_view);
        loginLabel = findViewById(R.id.login_text);
        certificateLink = findViewById(R.id.certificate_link_text);
        wechatIcon = findViewById(R.id.wechat_icon);
        agreementCheckBox = findViewById(R.id.agreement_checkbox);
        agreementText = findViewById(R.id.agreement_text);
    }

    /**
     * Nothing is sent until the agreement box is ticked. The request then goes through the
     * installed WeChat app with a fresh state built from the current time, and this class acts on
     * the outcome only where a WeiXinModel event reaches onEventMainThread.
     */
    private void onLoginClick(View v){
        if(!agreementCheckBox.isChecked()){
            ToastUtil.show(getString(R.string.toast_agreeServiceAgreement),Toast.LENGTH_SHORT);
            return;
        }
        if (api.isWXAppInstalled()){
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = String.valueOf(System.currentTimeMillis());
            api.sendReq(req);
        }else {
            ToastUtil.show(getString(R.string.toast_wechat_no_install));
        }
    }

    private void onCertificateClick(View v){
        startActivity(new Intent(this, SafetyCertificateRegisteredActivity.class));
    }

    /**
     * Two presses within two seconds are needed to finish. For example, a press at 10000 ms after
     * one at 9000 ms finishes, while a press at 12500 ms after one at 10000 ms shows the toast
     * again and restarts the window.
     */
    @Override
    public void onBackPressed(){
        long now = SystemClock.elapsedRealtime();
        if (now - lastBackPressTime > 2000) {
            Toast.makeText(this, getString(R.string.toast_leaveSafetyCertificateRegistered), Toast.LENGTH_SHORT).show();
            lastBackPressTime = now;
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_login);
        ActivityWindowHelper.applyWindowStyle(this);

        // The isRegistered guard avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // findViews must come before initWxApi and bindListeners, which use the views it fills.
        findViews();
        initWxApi();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * With no threadMode given, EventBus calls this on the posting thread. Only type 1 events are
     * handled: ERR_OK opens HomeActivity and then starts the token chain, which keeps running in
     * this activity's callbacks, while any other error code just shows a failure toast.
     */
    @Subscribe
    public void onEventMainThread(WeiXinModel weiXin){
        LogUtils.debug(TAG, "onEventMainThread weiXin->type->:" + weiXin.getType());
        if(weiXin.getType() == 1){   // 微信返回
            LogUtils.debug(TAG, "onEventMainThread weiXin->getErrorCode->:" + weiXin.getErrorCode());
            switch (weiXin.getErrorCode()){
                case BaseResp.ErrCode.ERR_OK:
                    startActivity(new Intent(this, HomeActivity.class));
                    getWxAccessToken(weiXin);
                    break;
                default:
                    ToastUtil.show(getString(R.string.toast_login_fail));
                    break;
            }
        }
    }
}
