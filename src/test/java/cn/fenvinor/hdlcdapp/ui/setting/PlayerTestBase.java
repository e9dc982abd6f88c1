package cn.fenvinor.hdlcdapp.ui.setting;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lcddevice.LcdDevice;
import testsupport.TheApp;

/**
 * The device pages as the user reaches them: the player stand-in found by discovery, chosen on the
 * home bar, then the editor's settings page and one of its entries.
 */
public abstract class PlayerTestBase {
    /**
     * Every class shares this card id; only the host differs between them.
     */
    static final String CARD_ID = "CARD00000000042";

    @Rule
    public final TheApp app = new TheApp();

    LcdDevice player;
    FragmentActivity home;
    /**
     * Null until startApp runs; open() uses that to start the app once per test.
     */
    Fragment settings;

    /** The address of this class's player stand-in (each class its own). */
    abstract String host();

    /** The player found and chosen, then the settings page over the editor. */
    void startApp() throws Exception {
        player = app.player(host(), CARD_ID);
        home = app.openHome();
        TheApp.chooseDevice(home, CARD_ID);
        settings = TheApp.openSettings(home);
    }

    /** Taps an entry of the settings page (the app started first if it is not yet) and starts its page. */
    <T extends Activity> T open(int entry, Class<T> page) throws Exception {
        // Started lazily, so a test that opens the home screen itself, without a player, does not
        // get one chosen here.
        if (settings == null) {
            startApp();
        }
        // the settings page drops a tap that comes within 500 ms of its last one
        TheApp.idle(600);
        // The page is found by its simple class name, which must match the activity the entry
        // starts.
        return page.cast(app.openEntry(settings.getView(), entry, page.getSimpleName()));
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static boolean toastIs(String text) {
        // Called on the expected text, so a null latest toast gives false rather than an
        // exception.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the page's request is answered (its loading dialog is down). */
    static void awaitReply() {
        // Checks only the latest dialog. Robolectric's getLatestDialog() returns null when no
        // dialog has been shown, so this needs one to have been shown.
        TheApp.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps a row of a list once the list is laid out. */
    static void tapRow(RecyclerView list, int position) {
        TheApp.row(list, position).performClick();
    }
}
