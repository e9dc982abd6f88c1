package network;

import android.util.Log;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One selector thread for every open channel: each channel registered for reading gets its
 * listener called on that thread whenever the channel has data (or has been closed by the peer).
 */
public class SelectorManager {
    private static final String TAG = "SelectorManager";
    private static SelectorManager sInstance;

    private final Queue<Object[]> pending = new ConcurrentLinkedQueue<>();
    private Selector selector;

    public interface KeyListener {
        void onKeyEvent(SelectionKey key);
    }

    public static synchronized SelectorManager get() {
        if (sInstance == null) {
            sInstance = new SelectorManager();
        }
        return sInstance;
    }

    /**
     * The channel must be non-blocking. Registration happens on the selector thread, which is
     * started on first use.
     */
    public synchronized void register(SelectableChannel channel, KeyListener listener) {
        if (selector == null) {
            try {
                selector = Selector.open();
            } catch (IOException e) {
                Log.e(TAG, "open selector failed", e);
                return;
            }
            // The thread is a daemon, so it never keeps the process alive. The loop never ends.
            Thread thread = new Thread(this::loop, TAG);
            thread.setDaemon(true);
            thread.start();
        }
        // Channels are registered on the selector thread because register blocks while select()
        // runs. The pair is queued, and wakeup makes select return.
        pending.add(new Object[]{channel, listener});
        selector.wakeup();
    }

    private void loop() {
        while (true) {
            try {
                selector.select();
                Object[] item;
                while ((item = pending.poll()) != null) {
                    SelectableChannel channel = (SelectableChannel) item[0];
                    // A channel closed while queued is dropped unregistered.
                    if (channel.isOpen()) {
                        channel.register(selector, SelectionKey.OP_READ, item[1]);
                    }
                }
                Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                while (it.hasNext()) {
                    SelectionKey key = it.next();
                    // The selector never clears selected keys itself, so a key left in would be
                    // handled again.
                    it.remove();
                    // The listener runs on this thread and must read or cancel. An unread channel
                    // stays readable, and select returns at once again.
                    if (key.isValid() && key.isReadable()) {
                        ((KeyListener) key.attachment()).onKeyEvent(key);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "select failed", e);
            }
        }
    }
}
