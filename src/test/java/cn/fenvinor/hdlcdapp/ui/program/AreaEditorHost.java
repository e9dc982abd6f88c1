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

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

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
class AreaEditorHost {
    final FragmentActivity home;

    AreaEditorHost(FragmentActivity home) {
        this.home = home;
    }

    /** The editor's program as the app stored it. */
    ProgramNode stored() {
        PlayTaskNode task = ProgramStore.loadDefaultScreen(home);
        // The editor's program is the last child of the stored default task.
        return (ProgramNode) task.getChild(task.childCount() - 1);
    }

    /** The stored program's area at that index (tab index - 1). */
    AreaNode storedArea(int index) {
        return stored().getChild(index);
    }

    /** Picks the row of the menu popup the page opened last. */
    void pickFromMenu(int index) {
        ShadowLooper.idleMainLooper();
        // Only the most recent popup window is used, so the menu must be the last popup the page
        // opened.
        ItemSelectMenuPopup popup = (ItemSelectMenuPopup) Shadows.shadowOf(home.getApplication()).getLatestPopupWindow();
        clickRow(popup.getRecyclerView(), index);
    }

    /** Taps a switch and waits for its slide (5 px each 10 ms on its own thread) to end and report. */
    void toggle(CustomSwitch sw) {
        // The slide covers the width of the switch's on image. At 5 px per 10 ms that takes width
        // * 2 ms, e.g. 120 px gives 240 ms; 300 ms is added on top.
        int width = android.graphics.BitmapFactory.decodeResource(home.getResources(),
                cn.fenvinor.view.R.drawable.switch_on_bg).getWidth();
        long t = SystemClock.uptimeMillis();
        // A single ACTION_UP at (1, 1) toggles the switch; no ACTION_DOWN is sent.
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        long end = System.currentTimeMillis() + width * 2L + 300;
        // This sleeps in real time rather than looper time, because the slide runs on its own
        // thread.
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and skips the looper run.
                return;
            }
        }
        // The switch reports on the main looper, which runs only once the slide is over.
        ShadowLooper.idleMainLooper();
    }

    /** Drags a wheel picker by rows (positive: to later items) and lets go. */
    static void drag(cn.fenvinor.view.dateview.PickerView picker, int rows) {
        // One row is taken as 40 dp, which is 40 px at mdpi.
        float row = 40 * picker.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp and start at x 10, y 1000.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        float y = 1000;
        for (int i = 0; i < Math.abs(rows); i++) {
            // Moving up (y decreasing) scrolls to later items, one row per step.
            y -= Math.signum(rows) * row;
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps a day of the calendar the page shows (the month shown must hold it). */
    static void tapDay(View calendar, java.util.Calendar day) {
        // If the month shown lacks the day, the cell is null and performClick throws.
        View cell = findTagged(calendar, cn.fenvinor.view.dateview.CalendarDay.from(day));
        cell.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View findTagged(View v, Object tag) {
        // Tags compare with equals, so a new CalendarDay for the same day matches. The search is
        // depth-first and the first match wins.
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
        // Spaces this tap a second from the last editor tap.
        TheApp.idle(1100);
        row.performClick();
        FragmentManager fm = home.getSupportFragmentManager();
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        HandleKeyboardFragment dialog = null;
        // If several keyboard dialogs exist, the last one in the manager's list is used.
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof HandleKeyboardFragment) dialog = (HandleKeyboardFragment) f;
        }
        assertNotNull("no keyboard dialog", dialog);
        EditText input = findEditText(dialog.getDialog().getWindow().getDecorView());
        input.setText(text);
        // Runs the main looper 600 ms ahead so work posted after the text change runs before the
        // confirm.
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

    /** The document picker the page opened answers with these files. */
    void pick(String mime, File... files) {
        ShadowActivity shadow = Shadows.shadowOf(home);
        ShadowActivity.IntentForResult request = nextPicker();
        assertNotNull("no document picker", request);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        assertEquals(mime, request.intent.getType());
        // files must hold at least one file: the first starts the clip and the rest are added as
        // items.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // The answer is RESULT_OK with the files only in the clip data; the intent's data stays
        // unset.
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
        // The area view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(areaView.getWidth(), areaView.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        // This canvas draws nothing. It records the text of every drawText and drawTextRun call,
        // in draw order, with no separator.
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
        // Scrolls, then lays the list out at 600x4000 so the row at index has a view holder;
        // without one the lookup returns null.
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
}
