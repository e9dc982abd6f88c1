/*
 * Sends key events under the "KeyEvent" module and forwards each reply's result and data to the
 * handler. Unlike the command module it sets keepOpen, so the connection survives each reply.
 */
package transmit.module;

import android.os.Handler;
import android.util.Log;

import cn.fenvinor.lcd.transmit.model.MessageModel;
import cn.fenvinor.lcd.transmit.model.ResultData;

public class KeyEventModule extends TransmitModule {

    public KeyEventModule(Handler handler, int what) {
        super(handler, what);
        // The connection is then closed only by endTransmit or by an error through onCode.
        keepOpen = true;
    }

    @Override
    protected void disposeMessage(MessageModel message) {
        ResultData reply = message.reply;
        Log.d("CommandModule", "disposeMessage: " + reply.data + ", result: " + reply.result);
        finish(reply.result, reply.data);
    }

    public void sendKeyEvent(String keyEvent) {
        sendRequest("KeyEvent", keyEvent);
    }
}
