package cn.fenvinor.view.datepicker;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The year/month/day wheels: each wheel position maps to a value (the lists wrap), and the day is
 * kept within the length of the chosen month.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickerViewTest {
    private DatePickerView picker;

    @Before
    public void setUp() {
        picker = new DatePickerView(RuntimeEnvironment.getApplication());
    }

    private void pickYear(int year) {
        // The year wheel starts at 1970 and holds 131 years.
        picker.onScrollEnd(picker.firstList, 131 * 1000 + year - 1970);
    }

    private void pickMonth(int month) {
        picker.onScrollEnd(picker.secondList, 12 * 1000 + month - 1);
    }

    @Test
    public void wrappedWheelPositionsGiveTheirValues() {
        pickYear(2024);
        pickMonth(12);
        picker.onScrollEnd(picker.thirdList, 31 * 500 + 24);

        assertEquals(2024, picker.getYear());
        assertEquals(12, picker.getMonth());
        assertEquals(25, picker.getDay());
    }

    @Test
    public void theDayIsCutToTheLengthOfTheNewMonth() {
        pickYear(2023);
        pickMonth(1);
        picker.scrollToDay(31);

        pickMonth(4);
        assertEquals(30, picker.getDay());

        pickMonth(2);
        assertEquals(28, picker.getDay());
    }

    @Test
    public void februaryFollowsTheLeapYearRule() {
        pickYear(2024);
        pickMonth(2);
        picker.scrollToDay(29);
        assertEquals(29, picker.getDay());

        // 2100 is divisible by 4 but is a century that is not divisible by 400.
        pickYear(2100);
        assertEquals(28, picker.getDay());

        pickYear(2000);
        picker.scrollToDay(29);
        assertEquals(29, picker.getDay());
    }
}
