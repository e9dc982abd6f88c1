package cn.fenvinor.hdlcdapp.ui.program;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import cn.fenvinor.hdlcdapp.entity.event.HandleKeyboardEvent;

import app.fenvinor.ProgramStore;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.ui.LCProgramEditFragment;
import cn.fenvinor.hdlcdapp.ui.dialog.HandleKeyboardFragment;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.view.CustomSwitch;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuPopup;
import testsupport.TheApp;

/**
 * Test glue: the user's gestures on an area settings page in the home screen's editor (its
 * switches, menus, pickers, keyboard dialogs, the editor's panel back button and the document
 * picker), what the editor's preview draws for an area, and the program the app stored.
 */
class AreaEditorHost implements callback.ProgramEditCallback {
    final FragmentActivity home;

    AreaEditorHost(FragmentActivity home) {
        this.home = home;
        this.activity = null;
    }

    // ---- fake editor side (transitional) ----
    final androidx.appcompat.app.AppCompatActivity activity;
    final java.util.List<Object> changed = new java.util.ArrayList<>();
    ProgramNode program;
    PlayTaskNode task;
    boolean videoLimitReached;
    private cn.fenvinor.lcd.display.view.ScreenView screenView;

    AreaEditorHost() {
        activity = org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        home = null;
    }

    private android.app.Activity ctx() {
        return home != null ? home : activity;
    }

    /** The editor's program as the app stored it. */
    ProgramNode stored() {
        PlayTaskNode task = ProgramStore.loadDefaultScreen(home);
        return (ProgramNode) task.getChild(task.childCount() - 1);
    }

    /** The stored program's area at that index (tab index - 1). */
    AreaNode storedArea(int index) {
        return stored().getChild(index);
    }

    /** Picks the row of the menu popup the page opened last. */
    void pickFromMenu(int index) {
        ShadowLooper.idleMainLooper();
        ItemSelectMenuPopup popup = (ItemSelectMenuPopup) Shadows.shadowOf(ctx().getApplication()).getLatestPopupWindow();
        clickRow(popup.getRecyclerView(), index);
    }

    /** Taps a switch and waits for its slide (5 px each 10 ms on its own thread) to end and report. */
    void toggle(CustomSwitch sw) {
        int width = android.graphics.BitmapFactory.decodeResource(ctx().getResources(),
                cn.fenvinor.view.R.drawable.switch_on_bg).getWidth();
        long t = SystemClock.uptimeMillis();
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        long end = System.currentTimeMillis() + width * 2L + 300;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Drags a wheel picker by rows (positive: to later items) and lets go. */
    static void drag(cn.fenvinor.view.dateview.PickerView picker, int rows) {
        float row = 40 * picker.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        float y = 1000;
        for (int i = 0; i < Math.abs(rows); i++) {
            y -= Math.signum(rows) * row;
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps a day of the calendar the page shows (the month shown must hold it). */
    static void tapDay(View calendar, java.util.Calendar day) {
        View cell = findTagged(calendar, cn.fenvinor.view.dateview.CalendarDay.from(day));
        cell.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View findTagged(View v, Object tag) {
        if (tag.equals(v.getTag())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findTagged(((android.view.ViewGroup) v).getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The back button of the editor's panel that the page opened. */
    void closePanel() {
        TheApp.editor(home).findViewById(R.id.btn_second_back).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the row that opens a keyboard dialog (the editor takes one such tap a second), types
     * into the dialog and confirms it.
     */
    void type(View row, String text, int confirmId) {
        TheApp.idle(1100);
        row.performClick();
        FragmentManager fm = home.getSupportFragmentManager();
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        HandleKeyboardFragment dialog = null;
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof HandleKeyboardFragment) dialog = (HandleKeyboardFragment) f;
        }
        assertNotNull("no keyboard dialog", dialog);
        EditText input = findEditText(dialog.getDialog().getWindow().getDecorView());
        input.setText(text);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        dialog.getDialog().getWindow().getDecorView().findViewById(confirmId).performClick();
        ShadowLooper.idleMainLooper();
        fm.executePendingTransactions();
    }

    private static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEditText(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The document picker the page opened answers with these files. */
    void pick(String mime, File... files) {
        ShadowActivity shadow = Shadows.shadowOf(home);
        ShadowActivity.IntentForResult request = nextPicker();
        assertNotNull("no document picker", request);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        assertEquals(mime, request.intent.getType());
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
    }

    /** The document picker the app asked for since the last look, or null (other requests skipped). */
    ShadowActivity.IntentForResult nextPicker() {
        ShadowActivity.IntentForResult request;
        do {
            request = Shadows.shadowOf(home).getNextStartedActivityForResult();
        } while (request != null && !Intent.ACTION_OPEN_DOCUMENT.equals(request.intent.getAction()));
        return request;
    }

    /** The area of the editor's program at that index, as the preview holds it. */
    AreaNode editedArea(int index) {
        return TheApp.fragment(home, LCProgramEditFragment.class).getCurrentProgram().getChild(index);
    }

    /** The text the editor's preview draws for the area at that index now. */
    String drawnText(int index) {
        ShadowLooper.idleMainLooper();
        View areaView = areaView(index);
        StringBuilder text = new StringBuilder();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(areaView.getWidth(), areaView.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        areaView.draw(new android.graphics.Canvas(bitmap) {
            @Override
            public void drawText(char[] t, int index, int count, float x, float y, android.graphics.Paint paint) {
                text.append(t, index, count);
            }

            @Override
            public void drawText(String t, float x, float y, android.graphics.Paint paint) {
                text.append(t);
            }

            @Override
            public void drawText(String t, int start, int end, float x, float y, android.graphics.Paint paint) {
                text.append(t, start, end);
            }

            @Override
            public void drawText(CharSequence t, int start, int end, float x, float y, android.graphics.Paint paint) {
                text.append(t, start, end);
            }

            @Override
            public void drawTextRun(char[] t, int index, int count, int contextIndex, int contextCount, float x, float y,
                                    boolean isRtl, android.graphics.Paint paint) {
                text.append(t, index, count);
            }

            @Override
            public void drawTextRun(CharSequence t, int start, int end, int contextStart, int contextEnd, float x, float y,
                                    boolean isRtl, android.graphics.Paint paint) {
                text.append(t, start, end);
            }
        });
        return text.toString();
    }

    private View areaView(int index) {
        View container = TheApp.editor(home).findViewById(cn.fenvinor.lcd.R.id.program_container);
        cn.fenvinor.lcd.display.view.ProgramView programView =
                (cn.fenvinor.lcd.display.view.ProgramView) ((android.view.ViewGroup) container).getChildAt(0);
        View areaView = programView.findAreaView(editedArea(index));
        assertNotNull("the preview shows no such area", areaView);
        return areaView;
    }

    /** Taps row index of a list on the page. */
    static void clickRow(RecyclerView list, int index) {
        list.scrollToPosition(index);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 4000);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The area at that index as the editor's preview draws it now. */
    android.graphics.Bitmap drawArea(int index) {
        ShadowLooper.idleMainLooper();
        View areaView = areaView(index);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(areaView.getWidth(), areaView.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        areaView.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }
    <T extends LcdSettingFragment> T open(T fragment) {
        fragment.setListener(this);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The editor's back action on the page's widget menu. */
    static void closePanelEvent() {
        EventBus.getDefault().post(new cn.fenvinor.hdlcdapp.entity.event.WidgetMenuToggleEvent(false));
        ShadowLooper.idleMainLooper();
    }

    /** Types into the keyboard dialog the page opened and confirms it. */
    void type(String text, int confirmId) {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        HandleKeyboardFragment dialog = null;
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof HandleKeyboardFragment) dialog = (HandleKeyboardFragment) f;
        }
        EditText input = findEditText(dialog.getDialog().getWindow().getDecorView());
        input.setText(text);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        dialog.getDialog().getWindow().getDecorView().findViewById(confirmId).performClick();
        ShadowLooper.idleMainLooper();
        fm.executePendingTransactions();
    }

    @Override
    public void setWidgetMenuShown(boolean show, boolean showBack, String title, String actionText) {
    }

    @Override
    public void updateWidgetMenuActionText(String actionText) {
    }

    @Override
    public void onNodeChanged(Object node) {
        changed.add(node);
        if (screenView != null) {
            screenView.notifyDataChanged(node);
        }
    }

    /**
     * A 1920x1080 program holding the area, previewed as the editor previews it: each reported
     * change goes to the screen view.
     */
    void preview(cn.fenvinor.lcd.display.model.AreaNode area) {
        android.app.Activity previewActivity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        task = new PlayTaskNode();
        task.setScreenWidth(1920);
        task.setScreenHeight(1080);
        program = task.createDefaultProgram(previewActivity);
        task.addChild(program);
        area.setFrame(0, 0, 600, 600);
        program.addChild(area);
        screenView = new cn.fenvinor.lcd.display.view.ScreenView(previewActivity);
        previewActivity.setContentView(screenView);
        screenView.setModel(task);
        screenView.setScreenSize(1920, 1080);
        screenView.showProgram(program);
        ShadowLooper.idleMainLooper();
    }

    /** The text the preview draws for the area now. */
    String drawnText(cn.fenvinor.lcd.display.model.AreaNode area) {
        ShadowLooper.idleMainLooper();
        View areaView = areaView(area);
        StringBuilder text = new StringBuilder();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(areaView.getWidth(), areaView.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        areaView.draw(new android.graphics.Canvas(bitmap) {
            @Override
            public void drawText(char[] t, int index, int count, float x, float y, android.graphics.Paint paint) {
                text.append(t, index, count);
            }

            @Override
            public void drawText(String t, float x, float y, android.graphics.Paint paint) {
                text.append(t);
            }

            @Override
            public void drawText(String t, int start, int end, float x, float y, android.graphics.Paint paint) {
                text.append(t, start, end);
            }

            @Override
            public void drawText(CharSequence t, int start, int end, float x, float y, android.graphics.Paint paint) {
                text.append(t, start, end);
            }

            @Override
            public void drawTextRun(char[] t, int index, int count, int contextIndex, int contextCount, float x, float y,
                                    boolean isRtl, android.graphics.Paint paint) {
                text.append(t, index, count);
            }

            @Override
            public void drawTextRun(CharSequence t, int start, int end, int contextStart, int contextEnd, float x, float y,
                                    boolean isRtl, android.graphics.Paint paint) {
                text.append(t, start, end);
            }
        });
        return text.toString();
    }

    private View areaView(cn.fenvinor.lcd.display.model.AreaNode area) {
        View container = screenView.findViewById(cn.fenvinor.lcd.R.id.program_container);
        cn.fenvinor.lcd.display.view.ProgramView programView =
                (cn.fenvinor.lcd.display.view.ProgramView) ((android.view.ViewGroup) container).getChildAt(0);
        return programView.findAreaView(area);
    }

    /** The area as the preview draws it now. */
    android.graphics.Bitmap drawArea(cn.fenvinor.lcd.display.model.AreaNode area) {
        ShadowLooper.idleMainLooper();
        View areaView = areaView(area);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(areaView.getWidth(), areaView.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        areaView.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void showKeyboard(HandleKeyboardFragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
        EventBus.getDefault().postSticky(new HandleKeyboardEvent());
    }

    @Override
    public ProgramNode getCurrentProgram() {
        return program;
    }

    @Override
    public void selectProgram(ProgramNode program) {
    }

    @Override
    public PlayTaskNode getPlayTask() {
        return null;
    }

    @Override
    public void moveProgram(int from, int to) {
    }

    @Override
    public void onProgramRenamed(ProgramNode program) {
    }

    @Override
    public void deleteProgram(ProgramNode selected, ProgramNode toDelete) {
    }

    @Override
    public void addProgram() {
    }

    @Override
    public boolean isVideoLimitReached() {
        return videoLimitReached;
    }

    /** As the editor: the widget panel, whose choice goes out on the bus for the page that asked. */
    @Override
    public void openCreateWidget(int type) {
        LcdCreateWidgetFragment panel = LcdCreateWidgetFragment.newInstance(
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888));
        panel.setWidgetListener(tag -> {
            activity.getSupportFragmentManager().beginTransaction().remove(panel).commitAllowingStateLoss();
            if (tag != null) {
                EventBus.getDefault().post(new cn.fenvinor.hdlcdapp.entity.event.LcdAddWidgetEvent(type, tag));
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel, "create-widget")
                .commitAllowingStateLoss();
    }
}
