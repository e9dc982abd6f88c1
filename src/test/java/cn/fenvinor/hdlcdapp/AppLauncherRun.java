/*
 * Drives one start of the app under Robolectric and prints what it ends up showing. start() copies
 * the kept preferences into the app's data directory and builds the launcher activity. It then
 * alternates between settle() and the taps read from the launcher.taps property: settle() pumps
 * the main looper and hands on every service and app activity that was started. report() walks the
 * last activity's views, fragments and dialogs for their texts and passes the dialogs it finds to
 * writeScreen(). The preferences are copied back out only at the very end, so a run that throws
 * leaves the kept ones as they were.
 */
package cn.fenvinor.hdlcdapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvinor.applibs.service.imp.TickService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher does and plays the system's part: each activity or service the
 * app starts is started in turn, and time runs on until no new activity has come for a while.
 * Then it prints the activity, its fragments and dialogs with their visible texts, and writes the
 * screen to target/app-screen.png. The app's stored preferences are kept in target/launcher-phone
 * from one start to the next, as on a phone; views named by AppLauncher's arguments are tapped
 * once the start-up has settled (a word that is not clickable as a finger would: on its middle). Run by {@link AppLauncher}; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncherRun {

    /** What the app stores (its shared preferences), kept from one start to the next as on a phone. */
    static final File PHONE = new File("target/launcher-phone");
    /**
     * How long settle() waits with no new activity before it treats the start-up as settled, in
     * wall-clock milliseconds.
     */
    private static final long QUIET_MS = 3000;
    /**
     * Upper bound on one settle() call, so an app that keeps opening activities still ends; both
     * limits use System.currentTimeMillis, not the looper's clock.
     */
    private static final long MAX_MS = 20000;

    @Test
    public void start() throws Exception {
        // Copying the kept preferences before anything reads them lets the app see the previous
        // run's state; copy() does nothing while target/launcher-phone has no shared_prefs, so the
        // first run starts empty.
        Application app = RuntimeEnvironment.getApplication();
        File kept = new File(PHONE, "shared_prefs");
        File prefs = new File(app.getDataDir(), "shared_prefs");
        copy(kept, prefs);
        // Written after the copy so it overrides any address kept from earlier runs; commit()
        // writes synchronously, so the value is stored before the launcher activity is created.
        app.getSharedPreferences(TickService.PREFS, Context.MODE_PRIVATE)
                .edit().putString(TickService.KEY_PROBE_ADDRESS, "127.0.0.1").commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            throw new AssertionError("the manifest names no launcher activity");
        }
        // With several launcher activities, only the first one the package manager returns is
        // used.
        String name = found.get(0).activityInfo.name;
        System.out.println("launcher activity: " + name);
        // The resolved class is set as the component because startActivity() takes the class name
        // from it.
        launch.setComponent(new ComponentName(app, name));
        Activity current = startActivity(launch);

        // Every activity in launch order; settle() falls back through it when a page closes, and
        // report() prints it as the path.
        List<Activity> started = new ArrayList<>();
        started.add(current);
        current = settle(app, current, started);
        // Taps are separated by "|": -Dlauncher.taps="A|B" gives two taps, each followed by its
        // own settle, while an empty property gives none.
        String taps = System.getProperty("launcher.taps", "");
        for (String tap : taps.isEmpty() ? new String[0] : taps.split("\\|")) {
            View target = find(current, tap);
            // A text that is not found ends the whole tap sequence, not just this tap, and the run
            // goes on to the report.
            if (target == null) {
                System.out.println("nothing to tap named \"" + tap + "\"");
                break;
            }
            System.out.println("tap \"" + tap + "\"");
            // performClick runs a clickable view's own listener; a label with no listener of its
            // own gets a touch at its middle instead, which reaches whatever clickable parent is
            // under it.
            if (target.isClickable()) {
                target.performClick();
            } else {
                fingerTap(target);
            }
            current = settle(app, current, started);
        }
        report(current, started);
        Thread.sleep(500);
        // Copying back is what makes the next run start where this one ended; existing files are
        // overwritten, but a file the app deleted stays in the kept copy.
        copy(prefs, kept);
    }

    /**
     * Each round advances the looper clock by 100 ms and also sleeps 100 ms of real time so
     * background threads can progress. With QUIET_MS at 3000, a start that opens no further
     * activity ends after about 30 rounds.
     */
    private static Activity settle(Application app, Activity current, List<Activity> started) throws Exception {
        long begin = System.currentTimeMillis();
        long lastChange = begin;
        while (System.currentTimeMillis() - lastChange < QUIET_MS && System.currentTimeMillis() - begin < MAX_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent service;
            // All queued services are started in each round, before activities are looked at;
            // services do not reset the quiet window, only activities do.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
            }
            // Only one activity is taken per round; any further queued one waits for the next 100
            // ms round.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // A system screen (the permission request, Wi-Fi settings): not the app's.
                System.out.println("the app asks the system for " + next.getAction());
            } else if (next != null) {
                current = startActivity(next);
                started.add(current);
                // Resets the quiet window, so only MAX_MS ends a chain of activities that keeps
                // growing.
                lastChange = System.currentTimeMillis();
            }
        }
        // A page that closed shows the one under it again, as the system does.
        for (int i = started.size() - 1; current.isFinishing() && i >= 0; i--) {
            // Walks back from the newest: while the current page is finishing, the previous
            // started one is taken. If all of them are finishing, the oldest is returned, and
            // report() then prints that the app closed.
            current = started.get(i);
        }
        return current;
    }

    /**
     * Prints the launch path first; with two activities, the first finished, the line reads
     * "activities started: A (finished) -> B".
     */
    private static void report(Activity current, List<Activity> started) throws Exception {
        StringBuilder path = new StringBuilder();
        for (Activity a : started) {
            path.append(path.length() == 0 ? "" : " -> ").append(a.getClass().getSimpleName())
                    .append(a.isFinishing() ? " (finished)" : "");
        }
        System.out.println("activities started: " + path);
        // A finishing current means settle() found no living activity, so there is no window to
        // describe or draw.
        if (current.isFinishing()) {
            System.out.println("the app closed");
            return;
        }
        System.out.println("showing: " + current.getClass().getName());
        System.out.println("  texts: " + texts(current.getWindow().getDecorView()));
        // Collects each shown dialog once: first those of DialogFragments, printed within the
        // fragment tree, then any other showing dialog; the contains check keeps a fragment's
        // dialog from being printed and drawn twice.
        List<Dialog> dialogs = new ArrayList<>();
        if (current instanceof FragmentActivity) {
            printFragments(((FragmentActivity) current).getSupportFragmentManager(), "  ", dialogs);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !dialogs.contains(dialog)) {
                dialogs.add(dialog);
                System.out.println("  dialog " + dialog.getClass().getName());
                System.out.println("    texts: " + texts(dialog.getWindow().getDecorView()));
            }
        }
        // The relative path resolves against the working directory of the run.
        File png = new File("target/app-screen.png");
        writeScreen(current, dialogs, png);
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /** A finger on the middle of a word that is not clickable itself: the view under it gets the tap. */
    private static void fingerTap(View word) {
        // Window coordinates are what the root view expects: a 200×60 word at (100, 400) is
        // touched at (200, 430).
        int[] at = new int[2];
        word.getLocationInWindow(at);
        float x = at[0] + word.getWidth() / 2f;
        float y = at[1] + word.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The events go to the root rather than the word, so normal dispatch finds the clickable
        // view under that point; DOWN then UP 10 ms later makes a tap, not a long press.
        word.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        word.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A shown view with that text: in the dialogs first, then in the activity. */
    private static View find(Activity activity, String text) {
        // Each shown dialog is inserted at the front, so dialogs are searched before the activity,
        // and the dialog ShadowDialog lists last is searched first.
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            View found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search of visible views; a hidden group hides its whole subtree. The whole
     * trimmed text must match, ignoring case: "ok" matches " OK " but not "OK!". Buttons are
     * TextViews, so they match by their label.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Copies only the entries directly inside from; a subdirectory gets no contents. A from
     * directory that is missing or unreadable makes this a no-op.
     */
    private static void copy(File from, File to) throws java.io.IOException {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            java.nio.file.Files.copy(file.toPath(), new File(to, file.getName()).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * setup() takes the activity through create, start, resume and visible with the intent
     * attached; the intent must name a component, and settle() passes only intents that have one.
     */
    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            // asSubclass throws ClassCastException for a class that is not an Activity; only a
            // missing class gets the message below.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new ClassNotFoundException(name + " is not built yet (see README, Left out of the build)", e);
        }
        System.out.println("starting " + name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        return controller.get();
    }

    /**
     * create() then startCommand(0, 1) delivers the intent once with start id 1; a service class
     * not on the classpath is only reported, so start-up goes on.
     */
    private static void startService(Intent intent) {
        try {
            Class<? extends android.app.Service> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
            System.out.println("started service " + type.getName());
        } catch (ClassNotFoundException e) {
            System.out.println("service " + intent.getComponent().getClassName() + " is not built");
        }
    }

    /**
     * Added fragments are printed recursively, each level two spaces further in. A DialogFragment
     * whose dialog is showing is printed with its texts and added to dialogs, not printed as a
     * plain fragment. A fragment that is not added is skipped along with its children.
     */
    private static void printFragments(FragmentManager manager, String indent, List<Dialog> dialogs) {
        for (Fragment fragment : manager.getFragments()) {
            if (!fragment.isAdded()) {
                continue;
            }
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                dialogs.add(dialog);
                System.out.println(indent + "dialog " + fragment.getClass().getName());
                System.out.println(indent + "  texts: " + texts(dialog.getWindow().getDecorView()));
            } else {
                System.out.println(indent + "fragment " + fragment.getClass().getName()
                        + (fragment.isVisible() ? "" : " (hidden)"));
            }
            printFragments(fragment.getChildFragmentManager(), indent + "  ", dialogs);
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Pre-order walk, so texts come out in layout order; blank or whitespace-only labels are left
     * out, and an invisible group hides its children.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The activity's window, with each dialog drawn over it centred on a dimmed background. */
    private static void writeScreen(Activity activity, List<Dialog> dialogs, File file) throws Exception {
        // Measured and laid out at the full display size so the drawing fills the bitmap: 411dp at
        // xxhdpi (3×) gives 1233 pixels wide and 891dp gives 2673 high.
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White first, so transparent parts of the window come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog dialog : dialogs) {
            // Each dialog darkens everything drawn so far with black at alpha 0x99 (153 of 255, 60
            // %), so with two dialogs the lower one is dimmed too.
            canvas.drawColor(0x99000000);
            View view = dialog.getWindow().getDecorView();
            // Full width, but the height is capped at the screen so the dialog keeps its natural
            // height; it is centred only vertically, e.g. a 900-pixel dialog on 2673 pixels starts
            // at y 886.5.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            canvas.save();
            canvas.translate(0, (height - view.getMeasuredHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
