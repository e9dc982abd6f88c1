/*
 * Shows a CommonHintDialog built from two string resources with custom button texts, checks its
 * title and content views, then clicks confirm and checks that the listener ran and the dialog
 * left the fragment manager.
 */
package cn.fenvinor.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.fenvinor.view.R;

/** The confirm dialog the area settings open before deleting: its texts, and its confirm button. */
@RunWith(RobolectricTestRunner.class)
public class CommonHintDialogTest {

    @Test
    public void showsItsTextsAndConfirmTellsTheListenerAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonHintDialog dialog = CommonHintDialog.newInstance(R.string.effect_speed_fast, R.string.effect_speed_slow);
        dialog.setButtonTexts("No", "Yes");
        // A one-element array lets the lambda record the call.
        boolean[] confirmed = {false};
        dialog.setSureListener(() -> confirmed[0] = true);

        dialog.show(activity.getSupportFragmentManager(), "hint");
        // Running pending transactions makes the dialog's view exist before it is looked up.
        activity.getSupportFragmentManager().executePendingTransactions();
        View view = dialog.getView();
        assertEquals("fast", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("slow", ((TextView) view.findViewById(R.id.tv_content)).getText().toString());

        view.findViewById(R.id.btn_sure).performClick();
        // The looper is idled and transactions run again so the dismissal is committed before
        // isAdded is checked.
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().executePendingTransactions();

        assertTrue(confirmed[0]);
        assertFalse(dialog.isAdded());
    }
}
