package cn.fenvinor.hdlcdapp.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.wxapi.WXEntryActivity;
import core.DeviceIdentity;
import testsupport.CloudStandIn;
import testsupport.TheApp;
import util.DeviceInfo;

/**
 * From the app's start: the login page (first start, after the consent), WeChat login
 * through the WeChat SDK and its callback page, phone registration, the account page and log-out.
 */
@RunWith(RobolectricTestRunner.class)
public class WxLoginActivityTest {
    /**
     * JUnit builds a new instance of this class for each test method, so each test runs under its
     * own TheApp rule.
     */
    @Rule
    public final TheApp app = new TheApp();

    @Test
    public void weChatLoginOpensHomeRegistersTheMachineAndTheAccountPageShowsTheNickname() throws Exception {
        try (CloudStandIn cloud = new CloudStandIn()) {
            weChatInstalled();
            // agreed=true ticks the box first; a null result means nothing was started, and
            // getComponent would then throw.
            Intent request = tapLogo(loginPage(), true);
            assertEquals("com.tencent.mm", request.getComponent().getPackageName());
            // The scope is read from the request the app built, so a change to the scope the app
            // asks for fails here.
            assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));

            String code = new JSONObject(cloud.post("/_wechat/authorize?openid=oWx0001&nickname=Mei")).getString("code");
            // An ERR_OK answer with that code is handed to the callback page, and the login must
            // then start HomeActivity.
            app.start(weChatAnswers(request, BaseResp.ErrCode.ERR_OK, code));
            FragmentActivity home = (FragmentActivity) app.startNext("HomeActivity");
            String machineId = DeviceInfo.getMachineId(home);
            TheApp.until(() -> machine(cloud, machineId) != null);
            assertEquals("oWx0001", machine(cloud, machineId).getString("wechatOpenid"));

            View settings = TheApp.openSettings(home).getView();
            assertEquals(View.VISIBLE, settings.findViewById(R.id.btnCertificate).getVisibility());
            Activity account = app.openEntry(settings, R.id.btnCertificate, "CertificateAccountActivity");
            assertEquals("Mei", ((TextView) account.findViewById(R.id.tv_acc_login_name)).getText().toString());
        }
    }

    @Test
    public void withTheAgreementUntickedTheLogoStartsNothingAndShowsTheHint() throws Exception {
        // WeChat counts as installed, so the unticked box is the only reason left to refuse.
        weChatInstalled();
        Activity login = loginPage();
        assertNull(tapLogo(login, false));
        assertEquals(login.getString(R.string.toast_agreeServiceAgreement), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWeChatTheLogoStartsNothingAndSaysSo() throws Exception {
        // No weChatInstalled call, so the package is missing and the app must refuse even with the
        // box ticked.
        Activity login = loginPage();
        assertNull(tapLogo(login, true));
        assertEquals(login.getString(R.string.toast_wechat_no_install), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeChatAnswerOtherThanOkSaysLoginFailedAndStaysOnTheLoginPage() throws Exception {
        weChatInstalled();
        Activity login = loginPage();
        // A user-cancel answer with no code stands for any answer other than OK.
        app.start(weChatAnswers(tapLogo(login, true), BaseResp.ErrCode.ERR_USER_CANCEL, null));
        TheApp.idle(300);
        // After the idle nothing may have been started: the login page must not move on.
        assertNull(TheApp.nextActivity());
        assertEquals(login.getString(R.string.toast_login_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneRegistrationRefusesAWrongCodeAndTheSentCodeSignsTheMachineIn() throws Exception {
        try (CloudStandIn cloud = new CloudStandIn()) {
            Activity login = loginPage();
            // No WeChat on this path: the registration page is opened from the login page's link
            // text.
            Activity page = app.openEntry(login.getWindow().getDecorView(), R.id.certificate_link_text,
                    "SafetyCertificateRegisteredActivity");
            ((EditText) page.findViewById(R.id.et_phone)).setText("13800000000");
            page.findViewById(R.id.get_code_text).performClick();
            String sent = page.getString(R.string.account_code_sent);
            TheApp.until(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
            String code = cloud.state().getJSONObject("smsCodes").getString("13800000000");

            // The wrong code is whichever of 000000 and 111111 differs from the sent one, so it
            // can never match: a sent 000000 is answered with 111111.
            enterCode(page, code.equals("000000") ? "111111" : "000000");
            String wrong = page.getString(R.string.account_code_wrong);
            TheApp.until(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, cloud.state().getJSONObject("machines").length());
            assertTrue(stored().getAccountName().isEmpty());

            enterCode(page, code);
            TheApp.until(page::isFinishing);
            JSONObject machine = machine(cloud, DeviceInfo.getMachineId(page));
            // The machine is marked as signed in by phone:13800000000, the "phone:" prefix
            // followed by the number.
            assertEquals("phone:13800000000", machine.getString("signedInBy"));
            assertEquals("13800000000", stored().getPhone());
            assertEquals("13800000000", stored().getAccountName());
        }
    }

    @Test
    public void logOutFromTheAccountPageReturnsToTheLoginPageWithTheAccountCleared() throws Exception {
        confirmOnTheAccountPage(R.id.btn_logout);
    }

    @Test
    public void clearingTheAccountAlsoReturnsToTheLoginPageWithTheAccountCleared() throws Exception {
        confirmOnTheAccountPage(R.id.rl_clear_account);
    }

    /** Signed in earlier; a later start, the settings page's account entry, the button, confirmed. */
    private void confirmOnTheAccountPage(int button) throws Exception {
        // A saved identity with a name and an id stands for a sign-in on an earlier start, giving
        // the account page an account to clear.
        DeviceIdentity identity = stored();
        identity.setAccountName("Mei");
        identity.setAccountId("oWx0001");
        identity.save();
        FragmentActivity home = app.openHome();
        Activity account = app.openEntry(TheApp.openSettings(home).getView(), R.id.btnCertificate,
                "CertificateAccountActivity");
        // The button only opens a confirmation; the latest AlertDialog's positive button carries
        // out the action.
        account.findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TheApp.idle(300);

        Intent next = TheApp.nextActivity();
        assertEquals(WxLoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set so that home and the account page do not stay
        // behind the login page.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The login page is started, then the identity is reloaded from storage: no name, marked
        // logged out, and certificate use off.
        app.start(next);
        assertTrue(stored().getAccountName().isEmpty());
        assertTrue(stored().isLoggedOut());
        assertFalse(DeviceInfo.isCertificateEnabled());
    }

    /** The first start: the consent dialog, agreed, then the login page. */
    private Activity loginPage() {
        FragmentActivity welcome = (FragmentActivity) app.launch();
        TheApp.shownDialog(welcome).getDialog().findViewById(R.id.btn_confirm).performClick();
        // The idle lets the welcome screen start the login page before startNext looks for it.
        TheApp.idle(200);
        return app.startNext("WxLoginActivity");
    }

    /** Ticks (or not) the agreement box and taps the logo: the request the SDK sent to WeChat, or null. */
    private static Intent tapLogo(Activity login, boolean agreed) {
        ((CheckBox) login.findViewById(R.id.agreement_checkbox)).setChecked(agreed);
        // The box is set directly rather than tapped, so its state is exact whatever it was
        // before.
        login.findViewById(R.id.logo_image_view).performClick();
        TheApp.idle(300);
        // getNextStartedActivity also removes the intent it returns, so each tap is read exactly
        // once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The WeChat app on this phone as the SDK checks for it: its package with its signing certificate. */
    private static void weChatInstalled() throws Exception {
        // The signature string the SDK compares against is read from its private static field
        // (get(null)) and becomes the fake package's signature, so the install check passes.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(TheApp.context().getPackageManager()).installPackage(weChat);
    }

    /** WeChat's answer to the request, handed to the callback page as the WeChat app does (SDK format and checksum). */
    private static Intent weChatAnswers(Intent request, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The answer must carry the state the request carried, so it is copied from the captured
        // request.
        resp.state = request.getStringExtra("_wxapi_sendauth_req_state");
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the bundle, which then becomes the intent's
        // extras.
        resp.toBundle(bundle);
        // content and sdkVersion are each used twice: as their own extras and as arguments to the
        // _mmessage_checksum value, so any change must reach both places.
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdkVersion = 0x27000D00;
        Intent intent = new Intent(TheApp.context(), WXEntryActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        // The command type comes from resp.getType(), so it matches the SendAuth.Resp fields in
        // the bundle.
        intent.putExtra("_wxapi_command_type", resp.getType());
        return intent;
    }

    private static void enterCode(Activity page, String code) {
        ((EditText) page.findViewById(R.id.code_check_text)).setText(code);
        page.findViewById(R.id.tv_phone_login).performClick();
    }

    /** The machine the stand-in holds under that id, or null. */
    private static JSONObject machine(CloudStandIn cloud, String machineId) {
        try {
            // optJSONObject gives null for an unknown id, which lets callers poll for the record
            // to arrive; a missing machines object or a failing state call becomes an
            // AssertionError.
            return cloud.state().getJSONObject("machines").optJSONObject(machineId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static DeviceIdentity stored() {
        // A new DeviceIdentity loaded from storage shows what the app saved, not an in-memory
        // copy.
        DeviceIdentity identity = new DeviceIdentity(TheApp.context());
        identity.load();
        return identity;
    }
}
