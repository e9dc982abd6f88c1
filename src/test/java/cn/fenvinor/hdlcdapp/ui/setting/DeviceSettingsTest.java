/*
 * Tests the remote control, date and time, screen on/off and device lock pages against the player
 * object provided by PlayerTestBase. Most tests open a page through open, wait for the player's
 * reply with awaitReply, drive the page, then wait for a toast and read what the player recorded.
 * addSlot only adds a row to the page's list; slots reach the player only when send is tapped. The
 * lock test shows that once the player is locked, a send first fails and then goes through the
 * password dialog, handled by enterPassword.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.ui.dialog.DeviceLockedPwdDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import testsupport.TheApp;

/** Device settings, part 1, from the settings page's entries: remote control, time, screen on/off slots and the device lock. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest extends PlayerTestBase {

    @Override
    String host() {
        // This class's player is reached at this fixed address.
        return "127.0.0.40";
    }

    @Test
    public void volumeUpKeyReachesThePlayer() throws Exception {
        LcdRemoteControlActivity page = open(R.id.btnRemoteControl, LcdRemoteControlActivity.class);
        page.findViewById(R.id.voice_add_btn).performClick();
        // Waits for at least one key event, then requires exactly one: a single tap sends a single
        // VolumeUp.
        TheApp.until(() -> !player.getKeyEvents().isEmpty());
        assertEquals(Collections.singletonList("VolumeUp"), player.getKeyEvents());
        // The player's volume reads 60 after that one press.
        assertEquals(60, player.getVolume());
    }

    @Test
    public void timeZoneAndNtpHostAreSetAndReadBack() throws Exception {
        LcdDateTimeActivity page = open(R.id.btnDateTime, LcdDateTimeActivity.class);
        awaitReply();
        // Row 0 of the time-zone list is the zone asserted below.
        tapRow(page.findViewById(R.id.recycler_view), 0);
        page.findViewById(R.id.rat_ntp_service).performClick();
        ((EditText) page.findViewById(R.id.edt_ntp_address)).setText("ntp.example.test");
        page.findViewById(R.id.btn_confirm).performClick();
        // Waits for the success toast so the player's time state is read only after it has been
        // sent.
        TheApp.until(() -> toastIs(text(R.string.correct_time_success)));

        JsonObject time = player.getTime();
        assertEquals("Pacific/Midway", time.getAsJsonObject("timeZone").get("timeZoneId").getAsString());
        assertEquals("ntp.example.test", time.getAsJsonObject("ntp").getAsJsonArray("ntpHost").get(0).getAsString());
        // A fresh page must read the zone and NTP host back from the player, showing the values
        // were stored there and not just kept in the page.
        LcdDateTimeActivity again = open(R.id.btnDateTime, LcdDateTimeActivity.class);
        awaitReply();
        assertTrue(((TextView) again.findViewById(R.id.time_zone_text)).getText().toString().startsWith("Pacific/Midway"));
        assertEquals("ntp.example.test", ((EditText) again.findViewById(R.id.edt_ntp_address)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.rat_ntp_service)).isChecked());
    }

    private static void addSlot(LcdSwitchActivity page, String on, String off) {
        ((EditText) page.findViewById(R.id.setting_switch_on_time)).setText(on);
        ((EditText) page.findViewById(R.id.setting_switch_off_time)).setText(off);
        page.findViewById(R.id.btn_add).performClick();
    }

    @Test
    public void onOffSlotsAreSentAndADeletedSlotIsGone() throws Exception {
        LcdSwitchActivity page = open(R.id.btnSwitch, LcdSwitchActivity.class);
        awaitReply();
        addSlot(page, "08:00:00", "12:00:00");
        addSlot(page, "13:00:00", "18:00:00");
        // Both slots go in one send, in the order they were added.
        page.findViewById(R.id.btn_send_program).performClick();
        TheApp.until(() -> toastIs(text(R.string.status_setSwitchScreenSuccess)));
        JsonArray slots = player.getScreenOnOff();
        assertEquals(2, slots.size());
        assertEquals("13:00:00", slots.get(1).getAsJsonObject().get("on").getAsString());
        assertEquals("18:00:00", slots.get(1).getAsJsonObject().get("off").getAsString());

        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Resetting the toasts stops the wait below from matching the success toast of the first
        // send.
        ShadowToast.reset();
        // Deleting row 0 removes the 08:00 slot, so only the 13:00 slot is sent and stored.
        tapRowDelete(list, 0);
        page.findViewById(R.id.btn_send_program).performClick();
        TheApp.until(() -> toastIs(text(R.string.status_setSwitchScreenSuccess)));
        slots = player.getScreenOnOff();
        assertEquals(1, slots.size());
        assertEquals("13:00:00", slots.get(0).getAsJsonObject().get("on").getAsString());
    }

    @Test
    public void aSlotOverlappingAnotherIsRefused() throws Exception {
        LcdSwitchActivity page = open(R.id.btnSwitch, LcdSwitchActivity.class);
        awaitReply();
        addSlot(page, "08:00:00", "12:00:00");
        // 11:00–13:00 overlaps 08:00–12:00 by one hour, so it is refused and the list keeps one
        // row.
        addSlot(page, "11:00:00", "13:00:00");
        assertTrue(toastIs(text(R.string.time_set_conflict)));
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // a slot across midnight, then an early one inside its morning part
        addSlot(page, "22:00:00", "02:00:00");
        // Cleared so the next check cannot match the first conflict toast.
        ShadowToast.reset();
        // 01:00–03:00 overlaps the 00:00–02:00 part of 22:00–02:00, so it is refused and the list
        // stays at two.
        addSlot(page, "01:00:00", "03:00:00");
        assertTrue(toastIs(text(R.string.time_set_conflict)));
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    private static void tapRowDelete(RecyclerView list, int position) {
        TheApp.row(list, position).findViewById(R.id.iv_delete).performClick();
    }

    private LcdDeviceLockActivity lockPage() throws Exception {
        LcdDeviceLockActivity page = open(R.id.btnDeviceLock, LcdDeviceLockActivity.class);
        awaitReply();
        // Tapping the switch turns the lock on and shows the password fields the callers fill.
        page.findViewById(R.id.switch_enable).performClick();
        return page;
    }

    @Test
    public void aLockedPlayerTakesASendOnlyWithItsPassword() throws Exception {
        // New and confirm passwords match, so confirming locks the player.
        LcdDeviceLockActivity lock = lockPage();
        ((EditText) lock.findViewById(R.id.edt_new_password)).setText("2468");
        ((EditText) lock.findViewById(R.id.edt_confirm_password)).setText("2468");
        lock.findViewById(R.id.btn_confirm).performClick();
        TheApp.until(() -> toastIs(text(R.string.open_device_lock)));
        assertTrue(player.isLocked());

        LcdSwitchActivity page = open(R.id.btnSwitch, LcdSwitchActivity.class);
        awaitReply();
        addSlot(page, "09:00:00", "17:00:00");
        page.findViewById(R.id.btn_send_program).performClick();
        // The locked player refuses the send; the toast appears and no slot is stored.
        TheApp.until(() -> toastIs(text(R.string.device_locked)));
        assertEquals(0, player.getScreenOnOff().size());

        // A wrong password is refused and asked for again; the right one sends the slot.
        enterPassword(page, "1357");
        TheApp.until(() -> toastIs(text(R.string.wifi_setting_error_password)));
        assertEquals(0, player.getScreenOnOff().size());
        // The correct password lets the same slot through, giving exactly one stored slot and then
        // the success toast.
        enterPassword(page, "2468");
        TheApp.until(() -> player.getScreenOnOff().size() == 1);
        TheApp.until(() -> toastIs(text(R.string.status_setSwitchScreenSuccess)));
    }

    private static void enterPassword(LcdSwitchActivity page, String password) throws InterruptedException {
        // The dialog is added under the "pwd" tag asynchronously; its view must exist before its
        // fields can be filled.
        TheApp.until(() -> {
            DeviceLockedPwdDialog dialog =
                    (DeviceLockedPwdDialog) page.getSupportFragmentManager().findFragmentByTag("pwd");
            return dialog != null && dialog.getView() != null;
        });
        DeviceLockedPwdDialog dialog =
                (DeviceLockedPwdDialog) page.getSupportFragmentManager().findFragmentByTag("pwd");
        ((EditText) dialog.getView().findViewById(R.id.et_pwd)).setText(password);
        dialog.getView().findViewById(R.id.btn_commit).performClick();
    }

    @Test
    public void differentNewAndConfirmPasswordsAreRefused() throws Exception {
        LcdDeviceLockActivity lock = lockPage();
        ((EditText) lock.findViewById(R.id.edt_new_password)).setText("2468");
        ((EditText) lock.findViewById(R.id.edt_confirm_password)).setText("2469");
        lock.findViewById(R.id.btn_confirm).performClick();
        // The mismatch is reported at once by toast, before anything is sent.
        assertTrue(toastIs(text(R.string.password_not_same)));
        // Gives a mistaken send time to arrive before checking that the player is still unlocked.
        Thread.sleep(300);
        assertFalse(player.isLocked());
    }

    @Test
    public void aDeviceEntryWithNoPlayerOnlineShowsItsMessageAndLeavesNoPage() throws Exception {
        // Opens home and settings directly instead of using open, so no player reply is awaited.
        home = app.openHome();
        settings = TheApp.openSettings(home);
        settings.getView().findViewById(R.id.btnRemoteControl).performClick();
        TheApp.idle(300);
        // This entry refuses at the settings page: a toast, and no activity is started.
        assertTrue(toastIs(text(R.string.not_connect_to_device)));
        assertNull(TheApp.nextActivity());

        // The commands entry opens its page, which says so and closes.
        ShadowToast.reset();
        // The commands entry behaves differently: its page starts, shows the same message and
        // finishes itself.
        LcdCommandManageActivity commands = open(R.id.btnCommand, LcdCommandManageActivity.class);
        assertTrue(toastIs(text(R.string.not_connect_to_device)));
        assertTrue(commands.isFinishing());
    }
}
