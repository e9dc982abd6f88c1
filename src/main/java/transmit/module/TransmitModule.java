/*
 * Base for the device request modules. It owns a TransmitClient, turns a request into a JSON
 * message, and turns the client's callbacks into Handler messages. sendRequest records the message
 * id and either sends at once or queues the JSON and connects, and onDone then flushes the queued
 * message. onText accepts only replies matching the last id, routing failures to fail and
 * successes to the subclass's disposeMessage. finish and onCode report a numeric code to the
 * handler.
 */
package transmit.module;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.control.Controller;
import app.control.Scaling;
import app.control.TransmitClient;
import app.display.text.JsonUtils;
import app.display.text.Md5Utils;

import cn.fenvinor.lcd.transmit.model.MessageModel;

import java.util.UUID;

import lcd.control.ErrorMessages;

public class TransmitModule implements Controller.Listener {
    /**
     * Id of the most recent request. Replies with any other id are dropped, so only the latest
     * request is answered.
     */
    protected String lastMessageId;
    protected TransmitClient transmitter;
    protected Handler handler;
    protected int what;
    protected boolean transmitAvailable;
    /**
     * Holds at most one message, so a second request made before the connection is ready replaces
     * the first.
     */
    protected String pendingMessage;
    protected String cardId;
    protected String secret;
    /**
     * When true, finish leaves the connection open after a result.
     */
    protected boolean keepOpen;
    protected String logTag;

    public TransmitModule(Handler handler, int what) {
        // The client reports back through this object's onCode, onText, onValue and onDone.
        this.transmitter = new TransmitClient();
        this.transmitter.setListener(this);
        this.handler = handler;
        this.what = what;
        this.transmitAvailable = false;
        this.keepOpen = false;
    }

    @Override
    public void onCode(int code) {
        Log.d("TransmitModule", "onError: " + code);
        endTransmit();
        // Errors from the client close the connection regardless of keepOpen.
        sendResult(ErrorMessages.toLegacyCode(code), null);
    }

    @Override
    public void onText(String text) {
        MessageModel message = JsonUtils.fromJson(text, MessageModel.class);
        // Unparsable text, or a reply lacking its reply part or id, is only logged, and no result
        // is sent.
        if (message != null && message.reply != null && message.uuid != null) {
            if (!message.uuid.equals(lastMessageId)) {
                Log.d("TransmitModule", "onReceiveMessage: message id not match: " + lastMessageId + " <-> " + message.uuid);
                return;
            }
            Log.d("TransmitModule", "onReceiveMessage: result code: " + message.reply.result);
            if (!"kSuccess".equals(message.reply.result)) {
                fail(message.reply.result);
                return;
            }
            disposeMessage(message);
        } else {
            Log.d("TransmitModule", "onReceiveMessage: illegal message: " + message);
        }
    }

    // Subclasses handle the successful reply.
    protected void disposeMessage(MessageModel message) {
        throw null;
    }

    @Override
    public void onValue(float value) {
        // Subclasses that report progress override this.
        Scaling.applyScale(this, value);
    }

    @Override
    public void onDone() {
        Log.d("TransmitModule", "onTransmitAvailable: ");
        transmitAvailable = true;
        if (pendingMessage != null) {
            transmitter.sendMessage(pendingMessage);
            // Cleared after sending, so a later connection does not resend it.
            pendingMessage = null;
        }
    }

    public void endTransmit() {
        Log.d("TransmitModule", "End transmit.");
        transmitAvailable = false;
        transmitter.close();
    }

    protected void sendProgress(float progress) {
        Message message = Message.obtain();
        message.what = what;
        // A progress message has 0 in arg1 and the rounded progress in arg2, while sendResult puts
        // the code in arg1 and 1000 in arg2.
        message.arg1 = 0;
        message.arg2 = Math.round(progress);
        Bundle data = new Bundle();
        data.putString("cardId", cardId);
        data.putFloat("progress", progress);
        message.setData(data);
        handler.sendMessage(message);
    }

    protected void sendRequest(String module, Object ask) {
        MessageModel model = new MessageModel();
        model.version = 1;
        String messageId = UUID.randomUUID().toString();
        model.uuid = messageId;
        model.module = module;
        model.ask = ask;
        model.key = secret;
        model.log = logTag;
        // Recorded before sending, so a reply that arrives quickly already matches.
        lastMessageId = messageId;
        String json = JsonUtils.toJson(model);
        if (transmitAvailable) {
            transmitter.sendMessage(json);
        } else {
            pendingMessage = json;
            transmitter.connectAsync();
        }
    }

    protected void sendResult(int result, Object data) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = result;
        message.arg2 = 1000;
        message.obj = data;
        Bundle bundle = new Bundle();
        bundle.putString("cardId", cardId);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void dispatchData(String host) {
        transmitter.setHost(host);
    }

    public void setPassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            // The password plus a fixed suffix is hashed with MD5 and sent as each request's key.
            // An empty or null password clears the key.
            this.secret = Md5Utils.md5((password + ":MagicPlayer").getBytes());
        } else {
            this.secret = null;
        }
    }

    protected void fail(String error) {
        finish(error, null);
    }

    protected void finish(String error, Object data) {
        if (!keepOpen) {
            endTransmit();
        }
        int code;
        // A password error while no password is set is reported as code 9 instead of the mapped
        // code.
        if ("kPasswordError".equals(error) && TextUtils.isEmpty(secret)) {
            code = 9;
        } else {
            code = ErrorMessages.codeFromName(error);
        }
        sendResult(code, data);
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }
}
