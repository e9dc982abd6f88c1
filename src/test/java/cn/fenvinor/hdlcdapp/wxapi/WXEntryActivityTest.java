package cn.fenvinor.hdlcdapp.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.fenvinor.hdlcdapp.entity.model.WeiXinModel;

/** The WeChat callback page: WeChat's authorisation answer goes on the bus for the login page. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final List<WeiXinModel> answers = new ArrayList<>();

    @Subscribe
    public void onWeiXin(WeiXinModel model) {
        answers.add(model);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** The answer as the WeChat app hands it over (the SDK's own message format and checksum). */
    private static Intent fromWeChat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdkVersion = 0x27000D00;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", resp.getType());
        return intent;
    }

    @Test
    public void anAuthorisationAnswerGoesOnTheBusAndThePageCloses() {
        WXEntryActivity page = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK, "c0de")).create().get();

        assertEquals(1, answers.size());
        assertEquals(1, answers.get(0).getType());
        assertEquals(BaseResp.ErrCode.ERR_OK, answers.get(0).getErrorCode());
        assertEquals("c0de", answers.get(0).getCode());
        assertTrue(page.isFinishing());
    }

}
