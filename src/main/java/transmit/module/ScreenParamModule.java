/*
 * Uploads a screen parameter file. sendScreenParam records the file and sends the request, a reply
 * with state 100 starts the file transfer under the same message id, and state 102 ends the
 * exchange with success.
 */
package transmit.module;

import android.os.Handler;
import android.util.Log;

import app.display.text.JsonUtils;
import app.display.text.PlayTaskConverter;

import cn.fenvinor.lcd.transmit.model.FileInfo;
import cn.fenvinor.lcd.transmit.model.MessageModel;
import cn.fenvinor.lcd.transmit.model.method.ScreenParamReply;
import cn.fenvinor.lcd.transmit.model.method.ScreenParamRequest;

import java.util.Collections;

public class ScreenParamModule extends TransmitModule {
    /**
     * Set by sendScreenParam. If state 100 arrives while it is null, the module fails with kError.
     */
    private FileInfo paramFile;

    public ScreenParamModule(Handler handler, int what) {
        super(handler, what);
    }

    @Override
    public void onValue(float value) {
        // Reports progress rounded to a whole number, e.g. 42.6 becomes 43.
        sendProgress(Math.round(value));
    }

    @Override
    protected void disposeMessage(MessageModel message) {
        ScreenParamReply reply = JsonUtils.fromJson(message.reply.data, ScreenParamReply.class);
        if (reply == null) {
            fail("kIllegalMessage");
            return;
        }
        Log.d("ScreenParamModule", "disposeMessage: update screen params state: " + reply.state);
        switch (reply.state) {
            case 100: {
                FileInfo paramFile = this.paramFile;
                if (paramFile == null) {
                    fail("kError");
                    return;
                }
                transmitter.sendFileList(Collections.singletonList(paramFile), message.uuid);
                break;
            }
            case 102:
                fail("kSuccess");
                break;
            // Other states are ignored and keep the connection open.
            default:
                break;
        }
    }

    public void sendScreenParam(String paramPath) {
        this.paramFile = PlayTaskConverter.createFileInfo(paramPath, 8);
        ScreenParamRequest request = new ScreenParamRequest();
        request.paramFile = paramFile;
        request.reportProgress = false;
        sendRequest("ScreenParam", request);
    }
}
