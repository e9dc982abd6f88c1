/*
 * Turns send callbacks into Messages for the Handler given at construction: a failure becomes what
 * 2 carrying uuid and url in its Bundle, and progress becomes what 1 carrying uuid, url and
 * progress. Each Message is obtained with that handler as its target, so sendToTarget queues it on
 * the handler's thread.
 */
package cn.fenvinor.hdlcdapp.ui.setting.shake;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ImageSendListener implements ThrowImageService.SendListener {
    private static final String TAG = "a";

    private Handler handler;

    public ImageSendListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSendFailed(String uuid, String filePath) {
        Log.i(TAG, "onSendImageFailed!!!!");
        Message msg = Message.obtain(handler, 2);
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString("url", filePath);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    @Override
    public void onSendProgress(String uuid, String filePath, int progress) {
        Log.i(TAG, "onSendStateUpdate!!!");
        Message msg = Message.obtain(handler, 1);
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString("url", filePath);
        bundle.putInt("progress", progress);
        msg.setData(bundle);
        msg.sendToTarget();
    }
}
