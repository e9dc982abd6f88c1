/*
 * Sends a text command to the device under the "Command" module and passes the reply's result and
 * data to the handler, closing the connection afterwards because keepOpen stays false.
 */
package transmit.module;

import android.os.Handler;
import android.util.Log;

import cn.fenvinor.lcd.transmit.model.MessageModel;
import cn.fenvinor.lcd.transmit.model.ResultData;

public class CommandModule extends TransmitModule {

    public CommandModule(Handler handler, int what) {
        super(handler, what);
    }

    @Override
    protected void disposeMessage(MessageModel message) {
        ResultData reply = message.reply;
        Log.d("CommandModule", "disposeMessage: " + reply.data + ", result: " + reply.result);
        finish(reply.result, reply.data);
    }

    public void sendCommand(String command) {
        sendRequest("Command", command);
    }
}
