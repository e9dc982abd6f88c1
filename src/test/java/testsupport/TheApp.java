package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvinor.applibs.service.imp.TickService;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.display.font.CardManager;
import app.display.font.TypefaceManager;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.ui.LCSettingsFragment;
import core.DeviceIdentity;
import lcddevice.DiscoveryResponder;
import lcddevice.LcdDevice;

/**
 * Test glue: the app as the user meets it. It starts the manifest's launcher activity and plays the
 * system's part (each activity and service the app starts is started in turn), opens the home
 * screen, the editor's tabs and its settings page, and runs player stand-ins on loopback addresses
 * that discovery finds through the probe-address setting. As a rule it also forgets what earlier
 * tests left in the app's singletons and stops what it started.
 */
public class TheApp extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private final List<LcdDevice> players = new ArrayList<>();
    private final List<DiscoveryResponder> responders = new ArrayList<>();
    private final List<String> probeAddresses = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        folder.create();
        forgetSingletons();
    }

    /**
     * The click limiter's last click, the cards found and the font manager (which holds the files
     * folder of the application it first saw): process-wide, they outlive a test's app.
     */
    private static void forgetSingletons() {
        try {
            set(util.ClickLimiter.class, null, "INSTANCE", null);
            set(TypefaceManager.class, null, "instance", null);
            CardManager cards = CardManager.getInstance();
            synchronized (cards) {
                ((Map<?, ?>) get(CardManager.class, cards, "cards")).clear();
                set(CardManager.class, cards, "currentCardId", null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void after() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            try {
                activities.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        for (DiscoveryResponder responder : responders) {
            responder.stop();
        }
        for (LcdDevice player : players) {
            player.stop();
        }
        folder.delete();
        forgetSingletons();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A later start: the first-start consent was given. */
    public static void agreedEarlier() {
        Context app = context();
        app.getSharedPreferences("device_info", Context.MODE_PRIVATE).edit().putBoolean("firstUse", false).commit();
        DeviceIdentity identity = new DeviceIdentity(app);
        identity.load();
        identity.setAgreed(true);
        identity.save();
    }

    /** The manifest's launcher activity, started as the launcher does. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        intent.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        return start(intent);
    }

    /** Starts the activity the intent names, as the system does. */
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the app started last, started: it must be the named one. */
    public Activity startNext(String simpleName) {
        Intent next = nextActivity();
        assertNotNull("no activity was started", next);
        assertEquals(simpleName, next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        Activity started = start(next);
        idle(300);
        return started;
    }

    /** The user leaves the app (the home key) and comes back: the activity stops and starts again. */
    public void leaveAndReturn(Activity activity) {
        for (ActivityController<?> controller : activities) {
            if (controller.get() == activity) {
                controller.pause().stop().restart().resume();
                idle(300);
                return;
            }
        }
        throw new AssertionError("not started through TheApp");
    }

    /** The next activity the app asked for (system screens skipped), or null. */
    public static Intent nextActivity() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Creates and starts each service the app asked for. */
    public void startServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run on. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (players and servers answer from their threads). */
    public static void until(BooleanSupplier condition) {
        try {
            CloudStandIn.until(condition);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's start on a later day up to the home screen, with discovery running. */
    public FragmentActivity openHome() {
        agreedEarlier();
        launch();
        idle(1600);
        FragmentActivity home = (FragmentActivity) startNext("HomeActivity");
        startServices();
        idle(500);
        return home;
    }

    /** The fragment of that class the activity shows (its children included), or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The dialog the activity shows last, or null. */
    public static DialogFragment shownDialog(FragmentActivity activity) {
        DialogFragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                shown = (DialogFragment) f;
            }
        }
        return shown;
    }

    /** The home screen's editor (the normal one, or the splice one in soft-splice mode). */
    public static View editor(FragmentActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            String name = f.getClass().getSimpleName();
            if (name.equals("LCProgramEditFragment") || name.equals("LCSoftProgramEditFragment")) {
                return f.getView();
            }
        }
        throw new AssertionError("no editor on the home screen");
    }

    /** Taps the editor's tab at that position (0 is the program) and returns the settings page it shows. */
    public static Fragment openTab(FragmentActivity home, int position) {
        RecyclerView tabs = editor(home).findViewById(R.id.tab_recycler);
        shadowOf(Looper.getMainLooper()).idle();
        row(tabs, position).performClick();
        idle(500);
        androidx.viewpager.widget.ViewPager pager = editor(home).findViewById(R.id.viewPager);
        assertEquals(position, pager.getCurrentItem());
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The row view at that position of a list, once laid out. */
    public static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 4000, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The home bar's device button, then that player in the device dialog, confirmed. */
    public static void chooseDevice(FragmentActivity home, String cardId) {
        found(cardId);
        home.findViewById(R.id.layout_device_info).performClick();
        idle(300);
        DialogFragment dialog = shownDialog(home);
        assertNotNull("no device dialog", dialog);
        RecyclerView list = dialog.getDialog().findViewById(R.id.device_list);
        until(() -> list.getAdapter().getItemCount() > 0);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.widget.TextView name = row(list, i).findViewById(R.id.tv_name);
            if (name.getText().toString().contains(CardManager.getInstance().getCard(cardId).getName())) {
                position = i;
            }
        }
        row(list, position).performClick();
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
        idle(500);
        assertEquals(cardId, CardManager.getInstance().getCurrentDevice().getCardId());
    }

    /** The add page over the editor, then that kind of area in it. */
    public static void addArea(FragmentActivity home, int kind) {
        editor(home).findViewById(R.id.btn_add_area).performClick();
        idle(1100);
        View button = home.findViewById(kind);
        assertNotNull("the add page is not showing", button);
        button.performClick();
        idle(1100);
    }

    /** The editor's settings button: the settings page over the editor. */
    public static Fragment openSettings(FragmentActivity home) {
        editor(home).findViewById(R.id.btnSettings).performClick();
        idle(1100);
        Fragment settings = fragment(home, LCSettingsFragment.class);
        assertNotNull("the settings page is not showing", settings);
        return settings;
    }

    /** A finger's tap: a view that is not clickable ignores it. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(10);
    }

    /** Taps an entry of a page and starts the activity it asks for. */
    public Activity openEntry(View page, int entry, String simpleName) {
        page.findViewById(entry).performClick();
        idle(300);
        return startNext(simpleName);
    }

    /**
     * A player stand-in on that loopback address: its TCP side on the app's player port and its
     * discovery side answering the probe, which the probe-address setting sends there. Call it
     * before the app starts discovery.
     */
    public LcdDevice player(String host, String cardId) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        LcdDevice player;
        DiscoveryResponder responder;
        while (true) {
            player = new LcdDevice(host, 10001, folder.newFolder());
            Map<String, String> identity = new HashMap<>();
            identity.put("bind", host);
            identity.put("id", cardId);
            identity.put("name", "Player " + cardId.substring(cardId.length() - 2));
            responder = new DiscoveryResponder(identity);
            try {
                player.start();
                try {
                    responder.start();
                } catch (BindException e) {
                    player.stop();
                    throw e;
                }
                break;
            } catch (BindException e) {
                // Another build on this machine holds the address for now.
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        players.add(player);
        responders.add(responder);
        probeAddresses.add(host);
        context().getSharedPreferences(TickService.PREFS, Context.MODE_PRIVATE).edit()
                .putString(TickService.KEY_PROBE_ADDRESS, String.join(",", probeAddresses)).commit();
        return player;
    }

    /** Waits until discovery has found the card online, its address known (the card info after its first reply). */
    public static void found(String cardId) {
        until(() -> CardManager.getInstance().getCard(cardId) != null
                && CardManager.getInstance().getCard(cardId).isOnline()
                && !"0.0.0.0".equals(CardManager.getInstance().getCard(cardId).getIpAddress()));
    }

    /** A file in the test's own folder. */
    public File newFile(String name) throws Exception {
        return folder.newFile(name);
    }

    private static Object get(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
