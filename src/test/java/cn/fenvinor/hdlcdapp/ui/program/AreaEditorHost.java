package cn.fenvinor.hdlcdapp.ui.program;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import callback.ProgramEditCallback;
import cn.fenvinor.hdlcdapp.entity.event.HandleKeyboardEvent;
import cn.fenvinor.hdlcdapp.ui.dialog.HandleKeyboardFragment;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.view.CustomSwitch;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuPopup;

/**
 * Test glue: an activity holding one area settings page as the editor holds it, with the editor's
 * side of ProgramEditCallback (it records each reported node and opens the keyboard dialogs the
 * way the editor does), and the user's taps on the page's switches, menus and dialogs.
 */
class AreaEditorHost implements ProgramEditCallback {
    final AppCompatActivity activity;
    final List<Object> changed = new ArrayList<>();
    ProgramNode program;
    PlayTaskNode task;
    boolean videoLimitReached;
    private cn.fenvinor.lcd.display.view.ScreenView screenView;

    AreaEditorHost() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    <T extends LcdSettingFragment> T open(T fragment) {
        fragment.setListener(this);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Picks the row of the menu popup the page opened last. */
    void pickFromMenu(int index) {
        ShadowLooper.idleMainLooper();
        ItemSelectMenuPopup popup = (ItemSelectMenuPopup) org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        clickRow(popup.getRecyclerView(), index);
    }

    /** Taps a switch and waits for its slide (5 px each 10 ms on its own thread) to end and report. */
    void toggle(CustomSwitch sw) {
        int width = android.graphics.BitmapFactory.decodeResource(activity.getResources(),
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

    private static View findTagged(View v, Object tag) {
        if (tag.equals(v.getTag())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findTagged(((android.view.ViewGroup) v).getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The editor's back action on the page's widget menu. */
    static void closePanel() {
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
            SystemClock.sleep(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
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

    /** Taps row index of a list on the page. */
    static void clickRow(RecyclerView list, int index) {
        list.scrollToPosition(index);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 4000);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        ShadowLooper.idleMainLooper();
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
