/*
 * Receives results from the WeChat app, turns each response into a WeiXinModel on the default
 * EventBus, and closes at once. It does this both on first launch and when reused through a new
 * intent. Nothing is shown, and incoming requests are ignored.
 */
package cn.fenvinor.hdlcdapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import cn.fenvinor.hdlcdapp.entity.model.WeiXinModel;

/**
 * The WeChat SDK's callback page (<applicationId>.wxapi.WXEntryActivity): WeChat opens it with the
 * authorisation answer, which goes on the bus as a WeiXinModel (type 1) for WxLoginActivity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it rather than the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an auth response carries a code. Any other response is posted with a null code and
        // its own error code.
        String code = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;
        EventBus.getDefault().post(new WeiXinModel(1, resp.errCode, code));
    }
}
