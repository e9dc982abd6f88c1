/*
 * Shows a full-screen pager of images or videos and sends the current item's file path to the
 * selected device when the user shakes the phone, swipes up on a video page or flings an image
 * page. readIntent builds the media list and the pager, and binds a ThrowImageService whose binder
 * takes the path and card id; an ImageSendListener built around the handler posts messages that
 * refresh the count and progress on the progress button. Video pages share one MediaPlayer, which
 * draws onto the SurfaceTexture of the current page, while a background task fills the codec array
 * that canFling checks before a send. A password dialog result returns through onPasswordResult to
 * applyPassword, which saves a PlayRecord and sends the pending file again.
 */
package cn.fenvinor.hdlcdapp.ui.setting.shake;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.ui.dialog.DeviceLockedPwdDialog;
import cn.fenvinor.view.ProgressButton;
import cn.fenvinor.view.SViewPager;
import cn.fenvinor.view.photoview.PhotoView;

import com.bumptech.glide.Glide;
import com.fenvinor.applibs.entity.AbstractCard;
import com.umeng.analytics.MobclickAgent;

import records.PlayRecord;
import records.RecordStore;

import app.store.ImageRecord;
import app.store.PictureShowPwdListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.display.font.CardManager;

import org.quametia.android.MediaInfo;
import org.quametia.android.VideoCodingFormat;

//摇一摇播放图片
public class PictureShowActivity extends AppCompatActivity implements View.OnClickListener,
        SensorEventListener {
    /**
     * Minimum gap in milliseconds between accelerometer samples that onSensorChanged processes;
     * samples arriving sooner are dropped without updating the stored values.
     */
    private static final long TIME_INTERVAL = 70; //时间间隔
    /**
     * Threshold for the scaled change rate computed in onSensorChanged, for example a change of 25
     * over 80 ms gives 25 / 80 * 10000 = 3125, which counts, while 20 over 80 ms gives 2500, which
     * does not.
     */
    private static final double SPEED_Z_SHACK = 3000; //加速度阀值

    private static final String TAG = "PictureShowActivity";
    /**
     * Message codes read by handler; the progress message carries an int under "progress" in its
     * data bundle, the count message only refreshes the number shown.
     */
    private static final int MSG_POST_UPDATE_PROGRESS = 1;
    private static final int MSG_POST_CHANGE_COUNT = 2;

    private ViewPager pager;
    private ProgressButton progressButton;
    private RelativeLayout overlayLayout;
    private ImageView arrowView;
    private Animation hintAnimation;

    /**
     * Pages of the pager, in order; text holds the local file path, and for video the count and
     * index fields also set the page's height.
     */
    private List<ImageRecord> mediaItems;
    /**
     * Index of the shown page, used to index mediaItems, players and codecs alike.
     */
    private int currentIndex = 0;
    /**
     * When true, the service connection shows the hint and sends the current item as soon as the
     * binder arrives.
     */
    private boolean withImmediateEffect;
    /**
     * Read once in readIntent; null means no device is selected, and flingPath then only shows a
     * toast.
     */
    private AbstractCard device;

    private ThrowImageService.LocalBinder throwBinder;
    private ImageSendListener throwCallback;
    private ThrowImageService throwService;

    private int screenWidth;
    private int screenHeight;
    private String mediaType;
    /**
     * One slot per video page, filled when that page's TextureView has its surface; a null slot
     * makes playVideoAt return after resetting the player. Allocated only for video.
     */
    private SurfaceTexture[] players;
    /**
     * The single player shared by all video pages; onStop releases it and sets it to null, and
     * onStart creates a new one.
     */
    private MediaPlayer player = new MediaPlayer();
    /**
     * Playback offset in milliseconds, saved in onStop and applied by resumeVideoAt; a page change
     * sets it back to 0.
     */
    private int seekPosition;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Values of the last processed sample; lastSensorTime starts at 0, so the first sample always
     * passes the interval check.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastSensorTime;
    /**
     * Path of the item last sent or awaiting a password; applyPassword sends this path again after
     * the dialog.
     */
    private String currentFile;
    private ImageView frameView;
    private PlayRecord playRecord;
    private RecordStore recordStore;
    /**
     * Path kept in the PlayRecord when its flag is 1, otherwise empty.
     */
    public String playbackPath;
    /**
     * Codec name per video page, written by CodecInfoTask on a background thread; an entry stays
     * null until its task finishes, and canFling rejects the send until then.
     */
    private String[] codecs;
    /**
     * Counts samples over the threshold; the fourth one triggers a send and sets it back to 0.
     */
    private int flingCount = 0;

    /**
     * Seconds; from the intent with a default of 5, replaced for video by the clip duration in
     * flingFile.
     */
    public int holdTime = 5;
    /**
     * While RUNNING, onSensorChanged ignores every sample; flingFile sets it when a send starts.
     */
    public FlingStatus flingStatus = FlingStatus.FLING_STATUS_NORMAL;
    public TextView countView;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View arg0) {
        // Only the back button has an action; any other id is ignored.
        switch (arg0.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The index is updated for every media type; only video pages restart playback from
            // the start and query the codec again.
            currentIndex = arg0;
            if (!"video".equals(mediaType)) return;
            seekPosition = 0;
            playVideoAt(arg0);
            // A new task runs on every selection, so the codecs entry for this page fills in later
            // and a shake right after the swipe may be rejected.
            new CodecInfoTask(arg0).execute();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    /**
     * Built in a field initializer, so it uses the looper of the thread that creates the activity,
     * and the view updates below run there.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            Log.i(TAG, "handleMessage!!!");

            Log.i(TAG, "Message->what" + message.what);
            switch (message.what) {
                case MSG_POST_UPDATE_PROGRESS:
                    Bundle data = message.getData();
                    int progress = data.getInt("progress");
                    // Both are checked because the service may not be bound yet and no device may
                    // be selected.
                    if (throwBinder != null && device != null) {
                        int count = throwBinder.queryCount(device.getCardId());
                        progressButton.setText(String.valueOf(count));
                        progressButton.setProgress(progress);
                    }
                    break;
                case MSG_POST_CHANGE_COUNT:
                    if (throwBinder != null && device != null) {
                        int count = throwBinder.queryCount(device.getCardId());
                        progressButton.setText(String.valueOf(count));
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit transition uses these animations.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The dialog's callback holds this activity so the entered result can reach it.
     */
    private void showPasswordDialog(String cardId, boolean withCheckBox) {
        FragmentManager fm = getSupportFragmentManager();
        DeviceLockedPwdDialog dlg = DeviceLockedPwdDialog.newInstance(cardId);
        dlg.setCallback(new PictureShowPwdListener(this));
        dlg.show(fm, "DeviceLockedPwdDialog");
    }

    /**
     * Fallback when playback fails: shows a still frame taken from the file in frameView. Any
     * error from the retriever is only printed, which leaves the frame view as it was.
     */
    private void showFrameAt(int position) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mediaItems.get(position).text);
            Bitmap bitmap = retriever.getFrameAtTime();
            frameView.setImageDrawable(new BitmapDrawable(bitmap));
            frameView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An existing record with flag 1 brings back its stored path, and any other flag gives an
     * empty path. With no record, a new one is made with flag 1 and the uuid as its path; it is
     * only stored when saveRecord runs.
     */
    private void loadRecord(String uuid) {
        PlayRecord record = recordStore.findRecord(uuid);
        if (record != null) {
            playRecord = record;
            if (record.getFlag() == 1) {
                playbackPath = record.getFile();
            } else {
                playbackPath = "";
            }
        } else {
            playRecord = new PlayRecord();
            playRecord.setFlag(1);
            playRecord.setPath(uuid);
        }
    }

    private void initViews() {
        pager = findViewById(R.id.viewpager);
        progressButton = findViewById(R.id.progress_button);
        frameView = findViewById(R.id.frame_view);
        countView = findViewById(R.id.count_view);
        overlayLayout = findViewById(R.id.rlOverLayout);
        arrowView = findViewById(R.id.hint_arrow_image);
        findViewById(R.id.back_button).setOnClickListener(this);
        hintAnimation = AnimationUtils.loadAnimation(PictureShowActivity.this,
                R.anim.hint_arrow_anim);
        @SuppressWarnings("deprecation")
        Display display = getWindowManager().getDefaultDisplay();
        // The width sizes video pages in the adapter, and the height sets the swipe threshold in
        // SwipeTouchListener.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        float density = getResources().getDisplayMetrics().density;
    }

    /**
     * Null or empty codec text is rejected before conversion; after that, only the five listed
     * formats count as supported.
     */
    private boolean isSupportedFormat(String codec) {
        if (codec == null || codec.equals("")) {
            return false;
        }

        VideoCodingFormat format = VideoCodingFormat.toVideoCodingFormat(codec);
        switch (format) {
            case AVC:
            case VC1:
            case REALVIDEO4:
            case H263:
            case DEFAULT:
                return true;
            default:
                return false;
        }
    }

    /**
     * remember true stores flag 1, so loadRecord restores the path next time; false stores flag 0,
     * which loadRecord turns into an empty path. The record is saved before currentFile is sent
     * again.
     */
    private void applyPassword(String path, Boolean remember) {
        playRecord.setFlag(remember.booleanValue() ? 1 : 0);
        playbackPath = path;
        playRecord.setFile(path);
        saveRecord();
        flingPath(currentFile);
    }

    /**
     * Empty paths are ignored. For video the clip duration in milliseconds is read and turned into
     * whole seconds for holdTime, then the service gets the path and the card id, and the button
     * shows the queued count with progress 0.
     */
    private void flingFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        currentFile = path;
        if ("video".equals(mediaType)) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                String dur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Integer division truncates, so 65400 ms gives 65 and a clip shorter than one
                // second gives 0.
                holdTime = Integer.parseInt(dur) / 1000;
            } catch (Exception e) {
                // Any failure, including a missing duration that makes parseInt throw, leaves
                // holdTime at 1.
                holdTime = 1; // 防止值获取不到
            }
        }

        Log.d(TAG, "onFlingUp: " + path);
        // Set before the service is called, so shakes are ignored from this point on.
        flingStatus = FlingStatus.FLING_STATUS_RUNNING;
        flingCount = 0;
        // device is not checked here; the only caller, flingPath, returns earlier when it is null.
        // The binder is null until the service connects, in which case only a toast appears.
        if (throwBinder != null) {
            throwBinder.updateStatus(path, device.getCardId());
            int count = throwBinder.queryCount(device.getCardId());
            progressButton.setText(count + "");
            progressButton.setProgress(0);
        } else {
            Toast.makeText(PictureShowActivity.this, getString(R.string.service_error_message),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops the shared player if it is playing and resets it to idle before a new source is set.
     * If the page has no surface yet, it returns after the reset; VideoSurfaceListener calls it
     * again once the texture is available.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void playVideoAt(int position) {
        SurfaceTexture texture = players[position];
        if (player == null) {
            player = new MediaPlayer();
        } else {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
        }
        if (texture == null) {
            return;
        }
        // Hides any still frame left from an earlier failure before playback draws on the surface.
        frameView.setVisibility(View.GONE);
        Surface surface = new Surface(texture);
        player.setSurface(surface);
        try {
            player.setDataSource(mediaItems.get(position).text);
            // prepare blocks the calling thread; a failure here or in setDataSource shows the
            // still frame instead.
            player.prepare();
            player.setLooping(true);
            player.start();
        } catch (Exception e) {
            showFrameAt(position);
        }
    }

    /**
     * Like playVideoAt but seeks to seekPosition before starting. onStart calls it right after
     * making a new player, so the stop and reset branch is skipped then.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void resumeVideoAt(int position) {
        // On the first start no surface exists yet, so this returns, and playback starts later
        // from the surface listener.
        SurfaceTexture texture = players[position];
        if (player.isPlaying()) {
            player.stop();
            player.reset();
        }
        if (texture == null) {
            return;
        }
        frameView.setVisibility(View.GONE);
        Surface surface = new Surface(texture);
        player.setSurface(surface);
        try {
            player.setDataSource(mediaItems.get(position).text);
            player.prepare();
            player.seekTo(seekPosition);
            player.setLooping(true);
            player.start();
        } catch (Exception e) {
            showFrameAt(position);
        }
    }

    /**
     * readIntent always sets playRecord through loadRecord, so the null check only matters if that
     * has not run.
     */
    private void saveRecord() {
        if (playRecord != null) {
            recordStore.updateRecord(playRecord);
        }
    }
    /**
     * Images can always be sent. Video needs the current page's codec: it returns false with no
     * message while the codec is still unknown, and with a toast when the format is not supported.
     */
    public boolean canFling() {

        if ("video".equals(mediaType)) {
            String codec = codecs[currentIndex];
            if (codec == null || "".equals(codec)) {
                return false;
            }
            if (!isSupportedFormat(codec)) {
                Toast.makeText(this, getResources().getString(R.string.unsupported_format_message),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Without a device only a toast appears. Otherwise the overlay is shown with the arrow
     * animation, and the listener hides the overlay again when the animation ends.
     */
    public void showHintAnimation() {
        if (device == null) {
            Toast.makeText(PictureShowActivity.this, getResources().getString(R.string
                    .roster_noselected), Toast.LENGTH_SHORT).show();
        } else {
            overlayLayout.setVisibility(View.VISIBLE);
            overlayLayout.setAnimationCacheEnabled(false);
            arrowView.startAnimation(hintAnimation);

            hintAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    overlayLayout.setVisibility(View.GONE);
                    hintAnimation.cancel();
                }
            });
        }
    }

    /**
     * Must run after initViews, since it uses pager. Missing extras give an empty bundle and the
     * defaults. Video expects a Serializable list of ImageRecord; other types expect a list of
     * paths, each wrapped in a new ImageRecord.
     */
    protected void readIntent(Intent intent) {
        Bundle data = intent.getExtras();
        if (data == null) {
            data = new Bundle();
        }
        holdTime = data.getInt("holdTime", 5);
        withImmediateEffect = data.getBoolean("withImmediateEffect");
        mediaType = data.getString("mediaType");
        currentIndex = data.getInt("child_curindex", 0);
        String uuid = data.getString("uuid");
        mediaItems = new ArrayList<>();
        if ("video".equals(mediaType)) {
            Serializable urs = data.getSerializable("child_uri");
            if (urs instanceof List<?>) {
                List<ImageRecord> list = (List<ImageRecord>) urs;
                mediaItems.addAll(list);
            }
            // Both arrays are sized once and match the pager's pages by index.
            players = new SurfaceTexture[mediaItems.size()];
            codecs = new String[mediaItems.size()];
        } else {
            ArrayList<CharSequence> urs = data.getCharSequenceArrayList("child_uri");
            if (urs != null && urs.size() > 0) {
                for (CharSequence ur : urs) {
                    String url = String.valueOf(ur);
                    ImageRecord item = new ImageRecord();
                    item.text = url;
                    mediaItems.add(item);
                }
            }
        }
        MediaPagerAdapter adapter = new MediaPagerAdapter(mediaItems);
        pager.setAdapter(adapter);
        // The starting page is set before the listener is added, so onPageSelected does not run
        // for it; the first video playback comes from the surface listener instead.
        pager.setCurrentItem(currentIndex);
        pager.addOnPageChangeListener(pageListener);
        // Read once, so a device chosen later is not seen by this screen.
        device = CardManager.getInstance().getCurrentDevice();
        recordStore = new RecordStore();
        loadRecord(uuid);
    }

    /**
     * A forward fling on an image page only logs the path.
     */
    public void onDownFling(String path) {
        Log.i("throw", "down path;" + path);
    }

    /**
     * Every send goes through here: shake, swipe, backward photo fling, the service connection and
     * the retry after a password.
     */
    public void flingPath(String path) {
        if (device == null) {
            Log.d(TAG, "onFlingUp::Device == null!");
            Toast.makeText(PictureShowActivity.this, getString(R.string.roster_noselected),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }

        flingFile(path);
    }

    /**
     * Stores the path so applyPassword can send it again; device must not be null here.
     */
    public void promptPassword(String path) {
        currentFile = path;
        showPasswordDialog(device.getCardId(), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_show);
        initViews();
        // Runs after initViews because readIntent uses the pager.
        readIntent(getIntent());
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
        // Created before binding so onServiceConnected can register it.
        throwCallback = new ImageSendListener(handler);
        Intent service = new Intent(this, ThrowImageService.class);
        // An empty card id is passed when no device is selected.
        String cardId = (null == device ? "" : device.getCardId());
        service.putExtra("uuid", cardId);
        // The service is both started and bound, so unbinding in onDestroy does not by itself stop
        // it.
        startService(service);
        bindService(service, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        throwBinder = null;
        // The player is released only while it is playing; onStop already releases it and sets it
        // to null in that case.
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The send listener is detached while paused, so handler updates stop, and onResume adds
        // it again if bound.
        if (throwBinder != null) {
            throwBinder.removeListener(throwCallback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (throwBinder != null) {
            throwBinder.addListener(throwCallback);
        }
        if (sensorManager != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ThrowImageService.LocalBinder local = (ThrowImageService.LocalBinder) service;
            // Gives the service a reference to this activity.
            local.getService().setShowActivity(PictureShowActivity.this);
            throwBinder = local;
            throwBinder.addListener(throwCallback);
            throwService = throwBinder.getService();
            // Shows 0 when no device is selected.
            int count = device != null ? throwBinder.queryCount(device.getCardId()) : 0;
            progressButton.setText(count + "");
            if (withImmediateEffect) {
                showHintAnimation();
                // Uses currentIndex from the intent, so the page opened first is sent immediately.
                flingPath(mediaItems.get(currentIndex).text);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only detaches the callback; throwBinder keeps its old value.
            throwBinder.removeListener(throwCallback);
        }
    };

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor == null) {
            return;
        }
        // No shake is detected while a send is running.
        if (flingStatus == FlingStatus.FLING_STATUS_RUNNING) {
            return;
        }
        long currTime = System.currentTimeMillis();
        long timeInterval = currTime - lastSensorTime;     //间隔时间

        // Samples that arrive too soon are dropped before the stored values change, so the next
        // delta is measured against the last processed sample.
        if (timeInterval < TIME_INTERVAL) {
            return;
        }
        lastSensorTime = currTime;
        // 获取三轴加速度
        float x = sensorEvent.values[0]; // x轴方向的重力加速度，向右为正
        float y = sensorEvent.values[1];     // y轴方向的重力加速度，向前为正
        float z = sensorEvent.values[2];     // z轴方向的重力加速度，向上为正
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Size of the change in the acceleration vector since the last processed sample.
        double speed = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY) + (deltaZ * deltaZ));
        // Dividing by the gap in milliseconds makes a faster change score higher; see the example
        // at SPEED_Z_SHACK.
        speed = speed / timeInterval * 10000;
        if (speed >= SPEED_Z_SHACK) {
            flingCount++;
            // The counter is not cleared by calm samples, so four strong samples spread over time
            // also trigger a send.
            if (flingCount < 4) {//防止频繁摇晃
                return;
            }
            flingCount = 0;
            if(!canFling()){
                return;
            }

            // One 100 ms vibration with no repeat, as index -1 means no repeat.
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(new long[]{
                    0, 100}, -1);
            flingPath(mediaItems.get(currentIndex).text);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public enum FlingStatus {
        FLING_STATUS_NORMAL,
        FLING_STATUS_RUNNING,
        FLING_STATUS_END
    }


    /**
     * Registers the sensor again and, for video, replaces the player with a new one before
     * resuming at seekPosition.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (sensorManager != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
        if ("video".equals(mediaType)) {
            player = new MediaPlayer();
            resumeVideoAt(currentIndex);
        }
    }

    @Override
    protected void onStop() {
        // Removes this listener from every sensor; onStart registers it again.
        sensorManager.unregisterListener(this);
        // The position is saved and the player released only while it is playing.
        if ("video".equals(mediaType) && player.isPlaying()) {
            seekPosition = player.getCurrentPosition();
            player.stop();
            player.release();
            player = null;
        }
        super.onStop();
    }

    /**
     * Static entry that takes the activity explicitly and forwards the dialog result to
     * applyPassword.
     */
    public static void onPasswordResult(PictureShowActivity activity, String path, Boolean remember) {
        activity.applyPassword(path, remember);
    }

    /**
     * Sends the current item when a touch ends more than a third of the screen height above where
     * it began, for example with a height of 1920 the finger must rise over 640 pixels.
     */
    private class SwipeTouchListener implements View.OnTouchListener {

        private float startY;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    float end_y = event.getY();
                    float delta_y = end_y - startY;
                    // screenHeight / 3 is integer division, so the threshold is truncated.
                    if (delta_y < 0 - screenHeight / 3) {
                        if(!canFling()){
                            return true;
                        }
                        PictureShowActivity.this.showHintAnimation();
                        String item = mediaItems.get(currentIndex).text;
                        PictureShowActivity.this.flingPath(item);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    startY = event.getY();
                    break;
            }
            // Returns true for every event so the view keeps receiving the gesture through
            // ACTION_UP.
            return true;
        }
    }

    /**
     * Fills the players slot of one page once its surface exists, and starts playback if that page
     * is the current one.
     */
    private class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
        private int position;

        public VideoSurfaceListener(int position) {
            this.position = position;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            players[position] = surface;
            if (position == currentIndex) {
                playVideoAt(position);
                new CodecInfoTask(position).execute();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false tells TextureView not to release the texture; the entry in players
            // is not cleared.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    private class MediaPagerAdapter extends PagerAdapter {

        private List<ImageRecord> items;
        private LayoutInflater inflater;
        /**
         * Starts at -1 so the first setPrimaryItem call always runs.
         */
        private int lastPosition = -1;

        public MediaPagerAdapter(List<ImageRecord> items) {
            this.items = items;
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key returned by instantiateItem is the page view itself.
            return arg0.equals(arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            if ("video".equals(mediaType)) {
                view = inflater.inflate(R.layout.video_item, container, false);
                TextureView tv = view.findViewById(R.id.video_texture_view);
                tv.setOpaque(false);
                tv.setAlpha(0.8f);
                ImageRecord record = mediaItems.get(position);
                // The ratio is count / index; for example count 1920 and index 1080 give about
                // 1.78, and with a width of 1080 the height becomes 607.
                float ratio = record.count / (1.0f * record.index);
                ViewGroup.LayoutParams params = tv.getLayoutParams();
                params.width = screenWidth;
                params.height = (int) (screenWidth / ratio);
                tv.setLayoutParams(params);
                tv.setSurfaceTextureListener(new VideoSurfaceListener(position));
                // Video pages use the swipe listener; image pages rely on PhotoView's fling
                // callbacks instead.
                view.setOnTouchListener(new SwipeTouchListener());
            } else {
                view = inflater.inflate(R.layout.picture_item, container, false);
                PhotoView photoView = (PhotoView) view.findViewById(R.id.image);

                photoView.setOnPhotoFlingListener(new PhotoView.PhotoFlingListener() {
                    @Override
                    public void onFlingForward(String path) {
                        PictureShowActivity.this.onDownFling(path);
                    }

                    @Override
                    public void onFlingBackward(String path) {
                        PictureShowActivity.this.flingPath(path);
                        showHintAnimation();
                    }
                });
                String url = items.get(position).text;
                photoView.imagePath = url;
                Log.d(TAG, "instantiateItem: ++++甩一甩图片路径" + url);
                // Loads the image from the local file path.
                Glide.with(PictureShowActivity.this).load(new File(url)).into(photoView);
            }
            container.addView(view, 0);
            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            // ViewPager calls this repeatedly for the same page; the guard only lets a real page
            // change through.
            if (lastPosition == position) {
                return;
            }
            // The cast needs the pager's container to be an SViewPager.
            SViewPager pager = (SViewPager) container;
            lastPosition = position;
            if ("video".equals(mediaType)) {
                pager.currentView = ((View) object).findViewById(R.id.video_texture_view);
            } else {
                // The previous PhotoView's running animation is stopped before currentView moves
                // to the new page.
                if (pager.currentView != null) {
                    ((PhotoView) pager.currentView).stopAttacherAnimation();
                }
                pager.currentView = ((View) object).findViewById(R.id.image);
            }
        }
    }

    /**
     * Reads the codec of one video page off the main thread and stores it in codecs at that page's
     * index, where canFling later looks.
     */
    private class CodecInfoTask extends AsyncTask<Void, Void, Void> {

        private int position;

        public CodecInfoTask(int position) {
            this.position = position;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MediaInfo mi = new MediaInfo();
            // Asks for the "Codec" parameter of the first video stream; the result may be null or
            // empty, and canFling treats either as not ready.
            String codec =
                    mi.get(mediaItems.get(position).text, MediaInfo.StreamKind.VIDEO, 0, "Codec");
            codecs[position] = codec;
            return null;
        }
    }
}
