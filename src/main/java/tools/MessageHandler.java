package tools;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread Handler that hands its messages to the given callback (a screen).
 */
public class MessageHandler extends Handler {

    public MessageHandler(Handler.Callback callback) {
        // The main looper makes the callback run on the UI thread, whichever thread sends.
        super(Looper.getMainLooper(), callback);
    }
}
