/*
 * Uploads a play task. The request is sent first, the task's file list is transferred when the
 * device replies with state 100, progress is reported along the way, and state 200 ends with a
 * success result.
 */
package transmit.module;

import android.os.Handler;

import app.display.text.JsonUtils;

import cn.fenvinor.lcd.transmit.model.FileInfo;
import cn.fenvinor.lcd.transmit.model.MessageModel;
import cn.fenvinor.lcd.transmit.model.method.PlayTaskReply;
import cn.fenvinor.lcd.transmit.model.method.PlayTaskRequest;
import cn.fenvinor.lcd.transmit.model.playtask.PlayTask;

import java.util.List;

public class PlayTaskModule extends TransmitModule {
    /**
     * Files of the last task sent, which are used when state 100 arrives.
     */
    private List<FileInfo> files;

    public PlayTaskModule(Handler handler, int what) {
        super(handler, what);
    }

    @Override
    public void onValue(float value) {
        // Maps transfer progress into 1..99. A value of 50 gives 1 + 49 = 50, and anything from
        // 100 up is capped at 1 + 98 = 99.
        float progress = (1.0f + Math.min(0.98f * value, 98));
        sendProgress(progress);
    }

    @Override
    protected void disposeMessage(MessageModel message) {
        PlayTaskReply reply = JsonUtils.fromJson(message.reply.data, PlayTaskReply.class);
        if (reply == null) {
            fail("kIllegalMessage");
            return;
        }
        // States other than 100, 102 and 200 are ignored and leave the connection open.
        switch (reply.state) {
            case 100 :
                sendProgress(1);
                transmitter.sendFileList(files, message.uuid);
                break;
            case 200 :
                fail("kSuccess");
                break;
            case 102 :
                sendProgress(99);
                break;
        }
    }

    public void sendPlayTask(PlayTask playTask) {
        PlayTaskRequest request = new PlayTaskRequest();
        request.playTask = playTask;
        request.reportProgress = false;
        this.files = playTask.files;
        sendRequest("PlayTask", request);
    }
}
