/*
 * Works through a queue of image and video sends to display cards, kept as rows in
 * SendImageDatabase. sendNextImage takes the first row and deletes it. It wraps the file in a
 * one-area play task sized to the card for that uuid, then sends it through a CardSession that
 * reports back to the handler as CARD_SESSION messages. The handler passes progress and failures
 * to the registered SendListeners and shows error text on the attached PictureShowActivity through
 * TimedMessenger. It calls sendNextImage again when a send ends or fails, and an empty queue is
 * polled again after IMAGE_LOOP_TIMEOUT. Clients bind through LocalBinder to queue rows and add
 * listeners.
 */
package cn.fenvinor.hdlcdapp.ui.setting.shake;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.StringRes;

import app.display.font.CardManager;
import cn.fenvinor.hdlcdapp.R;
import app.control.CardSession;
import app.display.text.PlayTaskConverter;
import lcd.control.ErrorMessages;
import app.store.SendImageDatabase;
import app.fenvinor.ToastUtil;

import com.fenvinor.applibs.entity.AbstractCard;

import image.ImageProbe;

import util.FileUtil;

import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.VideoNode;
import cn.fenvinor.lcd.display.model.enums.EffectType;
import cn.fenvinor.lcd.transmit.model.playtask.PlayTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ThrowImageService extends Service {
    /**
     * Notified by index in the order they were added; the add methods do not check for duplicates,
     * so a listener added twice is called twice.
     */
    private List<SendListener> listeners = new ArrayList<SendListener>();
    private SendImageDatabase database;
    /**
     * uuid and imagePath belong to the row sent most recently; handler callbacks report against
     * them, so reading the next row overwrites them.
     */
    private String uuid;
    private String imagePath;
    private Cursor cursor;
    private TimedMessenger messenger;
    private PictureShowActivity showActivity;
    /**
     * Matched against the lowercased text after the last dot of a path in isImageFile.
     */
    private String[] imageExtensions = {"jpg", "png", "bmp", "jpeg", "gif", "jpe"};


    /**
     * Highest progress value reported for the current send, or -1 when none has been reported yet.
     * Resetting it to -1 after each send lets the next send's first value, even 0, pass the cent >
     * progress check.
     */
    int progress = -1;
    /**
     * Built on the thread that creates the service, so the view updates below run there. Returning
     * false passes each message on to Handler's own handleMessage afterwards.
     */
    private Handler handler = new Handler(msg -> {
        if (msg.what == MSG_SHOW_TEXT) {
            if (showActivity != null) {
                showActivity.countView.setText(String.valueOf(msg.obj));
                showActivity.countView.setVisibility(View.VISIBLE);
            }
        } else if (msg.what == MSG_HIDE_TEXT) {
            if (showActivity != null) {
                showActivity.countView.setText("");
                showActivity.countView.setVisibility(View.GONE);
            }
        } else if (msg.what == SEND_LOOP) {
            sendNextImage();
        } else if (msg.what == MSG_SEND_FAILED) {
            notifyFailed(uuid, imagePath);
            if (showActivity != null) {
                showActivity.flingStatus = PictureShowActivity.FlingStatus.FLING_STATUS_END;
            }
            // Shows the failure text for 2 seconds, then advances to the next queued row so one
            // bad file does not stop the queue.
            messenger.showResource(R.string.get_state_info_failure, 2);
            progress = -1;
            sendNextImage();
        } else if (msg.what == CARD_SESSION) {
            // arg1 carries the session status and arg2 the progress. Values 0 to 999 count as
            // progress and anything else ends the send; for example, with progress at 30, an arg2
            // of 42 is reported and stored, a later 30 is ignored, and -1 falls to the
            // final-status branch.
            int status= msg.arg1;
            int cent = msg.arg2;
            String result = ErrorMessages.getErrorMessage(showActivity, msg.arg1);
            if (cent > -1 && cent < 1000) {
                if (cent > progress) {
                    notifyProgress(uuid, imagePath, cent);
                    progress = cent;
                    if (showActivity != null) {
                        showActivity.flingStatus = PictureShowActivity.FlingStatus.FLING_STATUS_RUNNING;
                    }
                }
            } else {
                // Status 0 counts as success and is reported as 100. Status 9 and 10 both open the
                // password prompt for the current path, but only 10 also shows the error text.
                if (status == 0) {
                    ToastUtil.show(getString(R.string.send_successful));
                    notifyProgress(uuid, imagePath, 100);
                    if (showActivity != null) {
                        showActivity.flingStatus = PictureShowActivity.FlingStatus.FLING_STATUS_END;
                    }
                } else if (msg.arg1 == 9) {
                    if (showActivity != null) {
                        showActivity.promptPassword(imagePath);
                    }
                } else if (msg.arg1 == 10) {
                    messenger.show(result, 2);
                    if (showActivity != null) {
                        showActivity.promptPassword(imagePath);
                    }
                } else {
                    messenger.show(result, 2);
                }
                // Clears progress before advancing, so the next row starts from -1.
                progress = -1;
                sendNextImage();
            }
        }

        return false;
    });

    /**
     * Builds a one-program, one-area task whose type-1 area covers the whole card and holds an
     * ImageNode marked as gif that keeps aspect ratio. It converts the task against the app root
     * dir and sends it with a CardSession whose results arrive on the handler as CARD_SESSION,
     * using the show tag as password.
     */
    private void sendImageNode(AbstractCard card, int width, int height, String imagePath, int duration) {
        PlayTaskNode playTaskNode = new PlayTaskNode();
        ProgramNode node = playTaskNode.createDefaultProgram(getBaseContext());
        AreaNode areaNode = new AreaNode();
        areaNode.setType(1);
        areaNode.setFrame(0, 0, width, height);
        ImageNode imageNode = new ImageNode();
        imageNode.setImagePath(imagePath);
        imageNode.setGif(true);
        imageNode.setKeepAspectRatio(true);
        areaNode.addChild(imageNode);
        node.addChild(areaNode);
        playTaskNode.addChild(node);
        PlayTask playTask = new PlayTaskConverter().convert(playTaskNode, FileUtil.getRootDir(getBaseContext()));
        CardSession cardSession = new CardSession(card, handler);
        String showTag = getShowTag();
        cardSession.setPassword(showTag);
        cardSession.sendPlayTask(playTask, CARD_SESSION);
    }

    /**
     * Same task shape as sendImageNode, but the image enters with a random effect. Its duration is
     * the enter time plus the hold time: if getEnterTime returned 2 and duration is 5, setDuration
     * gets 7.
     */
    private void sendEffectImage(AbstractCard card, int width, int height, String imagePath, int duration) {
        PlayTaskNode playTaskNode = new PlayTaskNode();
        ProgramNode node = playTaskNode.createDefaultProgram(getBaseContext());
        AreaNode areaNode = new AreaNode();
        areaNode.setType(1);
        areaNode.setFrame(0, 0, width, height);
        ImageNode imageNode = new ImageNode();
        imageNode.setImagePath(imagePath);
        imageNode.setEffectType(EffectType.RANDOM);
        imageNode.setKeepAspectRatio(true);

        imageNode.setDuration(imageNode.getEnterTime() + duration);
        areaNode.addChild(imageNode);
        node.addChild(areaNode);
        playTaskNode.addChild(node);
        PlayTask playTask = new PlayTaskConverter().convert(playTaskNode, FileUtil.getRootDir(getBaseContext()));
        CardSession cardSession = new CardSession(card, handler);
        String showTag = getShowTag();
        cardSession.setPassword(showTag);
        cardSession.sendPlayTask(playTask, CARD_SESSION);
    }

    /**
     * Same task shape, but with a type-2 area holding a VideoNode that keeps aspect ratio.
     */
    private void sendVideoNode(AbstractCard card, int width, int height, String imagePath, int duration) {
        PlayTaskNode playTaskNode = new PlayTaskNode();
        ProgramNode node = playTaskNode.createDefaultProgram(getBaseContext());
        AreaNode areaNode = new AreaNode();
        areaNode.setType(2);
        areaNode.setFrame(0, 0, width, height);
        VideoNode videoNode = new VideoNode();
        videoNode.setVideoPath(imagePath);
        videoNode.setKeepAspectRatio(true);
        areaNode.addChild(videoNode);
        node.addChild(areaNode);
        playTaskNode.addChild(node);
        PlayTask playTask = new PlayTaskConverter().convert(playTaskNode, FileUtil.getRootDir(getBaseContext()));
        CardSession cardSession = new CardSession(card, handler);
        String showTag = getShowTag();
        cardSession.setPassword(showTag);
        cardSession.sendPlayTask(playTask, CARD_SESSION);
    }

    /**
     * The attached activity's playbackPath, or an empty string when no activity is attached; every
     * sender uses it as the card session password.
     */
    private String getShowTag() {
        String tag = "";
        if (showActivity != null) {
            tag = showActivity.playbackPath;
        }
        return tag;
    }

    /**
     * Trims and lowercases the path, then takes the text after the last dot, or the whole path if
     * there is no dot. It returns true when that text matches one of the listed extensions. For
     * example, " Photo.JPG " gives "jpg", which returns true, while "clip.mp4" gives "mp4", which
     * returns false. A null path throws here; in sendNextImage that lands in the catch and posts
     * MSG_SEND_FAILED.
     */
    private boolean isImageFile(String imagePath) {
        boolean b = true;
        imagePath = imagePath.toLowerCase().trim();
        int index = imagePath.lastIndexOf(".");
        String extension = imagePath.substring(index + 1);
        for (String ext : imageExtensions) {
            if (ext.equals(extension)) {
                b = true;
                break;
            } else {
                b = false;
            }
        }
        return b;
    }

    /**
     * 发送视频
     */
    private void sendVideo(AbstractCard card, int width, int height, int holdTime) {
        // Reads the imagePath field at the moment it runs, not a value passed in.
        sendVideoNode(card, width, height, imagePath, holdTime);
    }


    private void notifyProgress(String uuid, String path, int percent) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSendProgress(uuid, path, percent);
        }
    }

    private void notifyFailed(String uuid, String path) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSendFailed(uuid, path);
        }
    }


    /**
     * In-process binder; each client gets its own instance, but all of them act on the one
     * service's listeners and database.
     */
    public class LocalBinder extends Binder {
        /**
         * Returns 0 when no database exists; otherwise it counts the queued rows for the uuid.
         */
        public int queryCount(String uuid) {
            if (database == null) {
                return 0;
            }
            return database.countByUuid(uuid);
        }

        public ThrowImageService getService() {
            return ThrowImageService.this;
        }

        public void addListener(SendListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        /**
         * Queues a send by inserting a row; sendNextImage picks it up on its next pass or poll.
         */
        public void updateStatus(String imagePaths, String uuid) {
            if (database != null) {
                database.insertImage(uuid, imagePaths);
            }
        }

        public void registerListener(SendListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        public void removeListener(SendListener listener) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The database must be open before sendNextImage below, which queries it at once.
        database = new SendImageDatabase(this);
        database.open();

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // messenger has to exist before the first send, because the failure paths call it.
        messenger = new TimedMessenger(handler);
        sendNextImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the polling loop stops with the database it reads
        handler.removeCallbacksAndMessages(null);
        // Callbacks are removed before the close, so no queued SEND_LOOP runs a query against a
        // closed database.
        database.close();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public LocalBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public void sendNextImage() {
        // Column 0 is the row id, 1 the card uuid, 2 the file path. Only the first row is used on
        // each call.
        cursor = database.getAllImages();
        if (cursor != null && cursor.moveToFirst()) {
            long rowId = cursor.getLong(0);
            uuid = cursor.getString(1);
            imagePath = cursor.getString(2);
            cursor.close();
            Log.i(TAG, "uuid = " + uuid + " path= " + imagePath);
            // When no card matches the uuid, SEND_LOOP is posted right away, so the row is still
            // deleted below and the next one is tried.
            AbstractCard card = CardManager.getInstance().getCard(uuid);
            if (card != null) {
                try {
                    // Falls back to 5 when no activity is attached.
                    int holdTime = 5;
                    if (showActivity != null) {
                        holdTime = showActivity.holdTime;
                    }
                    if (isImageFile(imagePath)) {
                        int width = card.getSize().getWidth();
                        int height = card.getSize().getHeight();
                        // GIFs go without an entry effect; other images get a random effect.
                        if (ImageProbe.isGif(imagePath)) {
                            sendImageNode(card, width, height, imagePath, holdTime);
                        } else {
                            sendEffectImage(card, width, height, imagePath, holdTime);
                        }
                    } else {
                        int width = card.getSize().getWidth();
                        int height = card.getSize().getHeight();
                        int finalHoldTime = holdTime;
                        // Video sends start on a new thread, but their CardSession is still built
                        // with the service handler.
                        new Thread(() -> sendVideo(card, width, height, finalHoldTime)).start();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_SEND_FAILED);
                }
            } else {
                handler.sendEmptyMessage(SEND_LOOP);
            }
            Log.d(TAG, "sendImage: +++rowId" + rowId);
            // The row is deleted whether the send was started, skipped or failed, so each queued
            // row is tried at most once.
            database.deleteImage(rowId);
        } else {
            // Queue empty: check again after IMAGE_LOOP_TIMEOUT, in milliseconds (5000).
            handler.sendEmptyMessageDelayed(SEND_LOOP, IMAGE_LOOP_TIMEOUT);
        }

        // When a row was read the cursor is already closed; this closes it when the query returned
        // no rows.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    private static final String TAG = ThrowImageService.class.getSimpleName();
    /**
     * The handler tells these codes apart by msg.what alone, so each value must stay distinct.
     */
    private static final int CARD_SESSION = 200;
    private static final int IMAGE_LOOP_TIMEOUT = 5 * 1000;
    private static final int SEND_LOOP = 103;
    private static final int MSG_SEND_FAILED = 1024 * 4 + 1;
    private static final int MSG_SHOW_TEXT = 0xedcba007;
    private static final int MSG_HIDE_TEXT = 0xedcba008;

    /**
     * Passing null detaches the activity; handler paths check for null before touching its views
     * or fields.
     */
    public void setShowActivity(PictureShowActivity activity) {
        showActivity = activity;
    }


    public interface SendListener {
        void onSendProgress(String uuid, String imagePaths, int progress);// 进度百分比

        void onSendFailed(String uuid, String imagePaths);
    }

    /**
     * Shows text on the activity's count view and hides it after a delay. Each show cancels the
     * previous timer, so only the latest message's hide runs. The timer is a daemon thread and
     * posts MSG_HIDE_TEXT back to the handler rather than touching the view itself.
     */
    private class TimedMessenger {

        private final Handler handler;
        private Timer timer;

        public TimedMessenger(Handler handler) {
            this.handler = handler;
        }

        private void cancelTimer() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        public void showResource(@StringRes int info, int timeout) {
            show(getResources().getString(info), timeout);
        }

        public void show(String info, int timeout) {
            Message m = Message.obtain();
            m.what = MSG_SHOW_TEXT;
            m.obj = info;
            handler.sendMessage(m);
            cancelTimer();
            // timeout is in seconds: 2 schedules the hide after 2000 ms, and 0 or less leaves the
            // text shown.
            if (timeout > 0) {
                timer = new Timer(true);
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Message m = Message.obtain();
                        m.what = MSG_HIDE_TEXT;
                        handler.sendMessage(m);
                    }
                };
                timer.schedule(task, timeout * 1000);
            }
        }
    }
}
