package cn.fenvinor.view.inputview;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.fenvinor.view.R;

/** The number field with + and - buttons: stepping within the bounds, and reading typed text. */
@RunWith(RobolectricTestRunner.class)
public class AddAndSubtractInputViewTest {
    private AddAndSubtractInputView view;
    private EditText editText;
    private final List<Integer> reported = new ArrayList<>();

    @Before
    public void setUp() {
        view = new AddAndSubtractInputView(RuntimeEnvironment.getApplication(), null);
        editText = view.findViewById(R.id.edit_txt);
        view.setOnNumChangeListener(reported::add);
    }

    private int last() {
        return reported.get(reported.size() - 1);
    }

    @Test
    public void stepsStopAtTheMaximumAndTheMinimum() {
        view.setMinimumValue(2);
        view.setMaxValue(10);
        view.setSteppingValue(5);
        view.setCurrentValue(9);

        view.findViewById(R.id.btn_add).performClick();
        assertEquals(10, last());
        assertEquals("10", editText.getText().toString());

        view.findViewById(R.id.btn_subtract).performClick();
        assertEquals(5, last());
        view.findViewById(R.id.btn_subtract).performClick();
        assertEquals(2, last());
        assertEquals("2", editText.getText().toString());
    }

    @Test
    public void aMaximumOfZeroSetsNoUpperLimit() {
        view.setSteppingValue(100);
        view.setCurrentValue(950);

        view.findViewById(R.id.btn_add).performClick();

        assertEquals(1050, last());
    }

    @Test
    public void typedTextIsReadAndTheButtonsStepFromIt() {
        editText.setText("-");
        assertEquals(0, last());
        editText.setText("");
        assertEquals(0, last());

        editText.setText("12");
        assertEquals(12, last());
        view.findViewById(R.id.btn_add).performClick();
        assertEquals(13, last());
        assertEquals("13", editText.getText().toString());
    }
}
