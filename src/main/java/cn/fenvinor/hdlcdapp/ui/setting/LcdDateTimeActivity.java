/*
 * Reads the player's time settings on open and fills the page, lets the user pick a zone from a
 * list loaded from resources, and on confirm builds a TimeSettings for one of three modes. NTP
 * mode becomes a two-step chain when a zone is picked: the zone goes out tagged SET_ZONE, and only
 * its successful reply triggers sendNtp. Every successful time change is followed by a fresh read
 * so the shown device time comes from the player.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.display.text.TimeZoneUtils;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.ui.adapter.LcdTimeZoneAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lcd.control.TimeSettings;
import lcd.control.TimeZoneEntry;

/**
 * The player's clock: reads its time, time zone and NTP host, and sets the time by hand, from the
 * phone, or by an NTP host, with the time zone picked from the list. The NTP setting carries no
 * time zone, so the zone is sent first and the NTP host once the zone is set.
 */
public class LcdDateTimeActivity extends LcdDeviceSettingActivity {
    /**
     * Request tags echoed back as the reply's what; SET_ZONE marks the first step of the NTP
     * chain.
     */
    private static final int READ = 1;
    private static final int SET_TIME = 2;
    private static final int SET_ZONE = 3;

    private TextView deviceTimeText;
    private TextView timeZoneText;
    private EditText dateText;
    private EditText ntpEdit;
    private RadioButton manualRadio;
    private RadioButton phoneRadio;
    private RadioButton ntpRadio;
    private LcdTimeZoneAdapter adapter;
    private List<TimeZoneEntry> zones;
    /**
     * The zone picked in the list, or null until one is tapped; with a null zone, save sends no
     * zone fields.
     */
    private TimeZoneEntry zone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(R.layout.activity_lcd_date_time);
        deviceTimeText = findViewById(R.id.device_time_text);
        timeZoneText = findViewById(R.id.time_zone_text);
        dateText = findViewById(R.id.date_text);
        ntpEdit = findViewById(R.id.edt_ntp_address);
        manualRadio = findViewById(R.id.rat_manual_setting);
        phoneRadio = findViewById(R.id.rat_auto_cali);
        ntpRadio = findViewById(R.id.rat_ntp_service);
        zones = TimeZoneUtils.loadTimeZones(getResources());
        adapter = new LcdTimeZoneAdapter();
        adapter.setZones(zones);
        // -1 starts the list with no row highlighted, matching the null zone.
        adapter.setSelectedPosition(-1);
        adapter.setListener(this::selectZone);
        RecyclerView zoneList = findViewById(R.id.recycler_view);
        zoneList.setLayoutManager(new LinearLayoutManager(this));
        zoneList.setAdapter(adapter);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> save());
        send(() -> session().requestTime(READ));
    }

    private void selectZone(TimeZoneEntry entry) {
        zone = entry;
        // indexOf finds the row to highlight, and the whole list is redrawn so the previous
        // highlight is cleared.
        adapter.setSelectedPosition(zones.indexOf(entry));
        adapter.notifyDataSetChanged();
        timeZoneText.setText(String.format("%s (%s)", entry.id, entry.gmt));
    }

    private void save() {
        TimeSettings settings = new TimeSettings();
        if (zone != null) {
            // The zone id and GMT text travel in the endTime and description fields of
            // TimeSettings.
            settings.setEndTime(zone.id);
            settings.setDescription(zone.gmt);
        }
        if (ntpRadio.isChecked()) {
            if (TextUtils.isEmpty(ntpEdit.getText())) {
                showToast(getString(R.string.ntp_address_null));
                return;
            }
            // With a zone, the zone is sent first and the NTP host follows from onDeviceReply;
            // without one, the host is sent at once.
            if (zone != null) {
                send(() -> session().setTime(settings, SET_ZONE));
            } else {
                sendNtp();
            }
            return;
        }
        if (phoneRadio.isChecked()) {
            // Phone mode stamps the phone's current time as yyyy-MM-dd HH:mm:ss; Locale.US keeps
            // the digits ASCII whatever the app language.
            settings.setTitle(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        } else {
            settings.setTitle(dateText.getText().toString());
        }
        send(() -> session().setTime(settings, SET_TIME));
    }

    private void sendNtp() {
        TimeSettings settings = new TimeSettings();
        // done set to true marks NTP mode and the host goes in startTime; this request carries no
        // zone fields.
        settings.setDone(true);
        settings.setStartTime(ntpEdit.getText().toString());
        send(() -> session().setTime(settings, SET_TIME));
    }

    private void show(TimeSettings settings) {
        deviceTimeText.setText(settings.getTitle());
        dateText.setText(settings.getTitle());
        timeZoneText.setText(String.format("%s (%s)", settings.getEndTime(), settings.getDescription()));
        ntpEdit.setText(settings.getStartTime());
        // The done flag picks the radio, NTP when set and manual otherwise, so a read never
        // selects phone mode.
        if (settings.isDone()) {
            ntpRadio.setChecked(true);
        } else {
            manualRadio.setChecked(true);
        }
    }

    @Override
    protected void onDeviceReply(int what, int code, Object data) {
        // Any failure stops here, so a failed zone step never sends the NTP host.
        if (!checkReply(code)) {
            return;
        }
        if (what == READ) {
            show((TimeSettings) data);
        } else if (what == SET_ZONE) {
            sendNtp();
        } else {
            // Reached for SET_TIME, both for a direct time set and for the NTP step; the re-read
            // refreshes the shown time.
            showToast(getString(R.string.correct_time_success));
            send(() -> session().requestTime(READ));
        }
    }
}
