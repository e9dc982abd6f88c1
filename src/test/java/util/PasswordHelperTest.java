package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remembered device-lock passwords, one per card. */
@RunWith(RobolectricTestRunner.class)
public class PasswordHelperTest {

    private static void enter(String cardId, String password, boolean remember) {
        PasswordHelper helper = new PasswordHelper();
        helper.setCardId(cardId);
        helper.setRemember(remember);
        helper.setPassword(password);
        helper.save();
    }

    @Test
    public void aPasswordNotRememberedForgetsTheStoredOne() {
        enter("card-A", "1111", true);
        enter("card-A", "3333", false);
        enter("card-B", "2222", true);
        PasswordHelper reader = new PasswordHelper();
        assertNull(reader.getPassword("card-A"));
        assertEquals("2222", reader.getPassword("card-B"));
    }

    @Test
    public void nothingIsSavedWithoutACard() {
        PasswordHelper helper = new PasswordHelper();
        helper.setRemember(true);
        helper.setPassword("9999");
        helper.save();
        assertNull(new PasswordHelper().getPassword(null));
    }
}
