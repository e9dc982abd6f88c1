package cn.fenvinor.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The segmented buttons of the delete dialogs and soft-screen pages: which press reports a choice. */
@RunWith(RobolectricTestRunner.class)
public class ButtonGroupTest {
    private final List<Integer> chosen = new ArrayList<>();

    private ButtonGroup group(String type, String disable) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "match_parent")
                .addAttribute(android.R.attr.layout_height, "wrap_content")
                .addAttribute(R.attr.names, "Cancel,OK")
                .addAttribute(R.attr.type, type)
                .addAttribute(R.attr.disable, disable)
                .build();
        ButtonGroup group = new ButtonGroup(RuntimeEnvironment.getApplication(), attrs);
        group.setOnItemChangedListener(chosen::add);
        group.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 300, 90);
        return group;
    }

    /** Presses the second button and lets go at x inside it (or outside for a negative x). */
    private void pressSecond(ButtonGroup group, float releaseX) {
        View button = group.getChildAt(2);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, releaseX, 10, 0));
    }

    @Test
    public void touchModeReportsEveryReleaseAndKeepsTheHighlight() {
        ButtonGroup group = group("1", "false");

        pressSecond(group, -20);

        assertEquals(1, (int) chosen.get(0));
        assertEquals(1, group.getCurrentIndex());
    }

    @Test
    public void clickModeReportsOnlyAReleaseInsideTheButton() {
        ButtonGroup group = group("0", "false");

        pressSecond(group, -20);
        assertEquals(0, chosen.size());

        pressSecond(group, 10);
        assertEquals(1, chosen.size());
        assertEquals(1, (int) chosen.get(0));
    }

    @Test
    public void aDisabledGroupReportsNothing() {
        ButtonGroup group = group("1", "true");

        pressSecond(group, 10);

        assertEquals(0, chosen.size());
        assertEquals(0, group.getCurrentIndex());
    }
}
