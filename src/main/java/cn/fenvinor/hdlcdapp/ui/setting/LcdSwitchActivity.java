/*
 * Keeps a player's screen on/off plan. On creation it requests the device's "ScreenOnOff" item,
 * and the reply refills the plan's slot list shown by the adapter. Each slot is built from the on
 * and off fields, checked by ScreenOnOffPlan.toSeconds and by an overlap test against the other
 * slots, then either replaces the selected slot or is appended. The send button transmits the
 * whole plan, and onDeviceReply tells the two requests apart by the READ or SEND code.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.ui.adapter.LcdSwitchItemAdapter;

import java.util.ArrayList;

import lcd.control.ScreenOnOffPlan;

/**
 * The player's screen on/off plan: reads its slots, adds a slot (or changes the selected one)
 * from the on and off time fields, deletes slots, and sends the whole plan.
 */
public class LcdSwitchActivity extends LcdDeviceSettingActivity implements LcdSwitchItemAdapter.OnSwitchItemListener {
    /**
     * Request codes passed with each device call; they come back as the what argument of
     * onDeviceReply.
     */
    private static final int READ = 1;
    private static final int SEND = 2;

    private final ScreenOnOffPlan plan = new ScreenOnOffPlan();
    private LcdSwitchItemAdapter adapter;
    private EditText onTimeEdit;
    private EditText offTimeEdit;
    private ScreenOnOffPlan.ScreenOnOffSlot selected;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(R.layout.activity_lcd_switch);
        onTimeEdit = findViewById(R.id.setting_switch_on_time);
        offTimeEdit = findViewById(R.id.setting_switch_off_time);
        // Every later change edits plan.getRanges() in place and then calls notifyDataSetChanged
        // on the adapter that is given that list here.
        plan.setRanges(new ArrayList<>());
        adapter = new LcdSwitchItemAdapter();
        adapter.setListener(this);
        adapter.setItems(plan.getRanges());
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.btn_add).setOnClickListener(v -> addSlot());
        findViewById(R.id.btn_send_program).setOnClickListener(v -> send(() -> session().setScreenOnOff(plan, SEND)));
        send(() -> session().requestItem("ScreenOnOff", READ));
    }

    private void addSlot() {
        ScreenOnOffPlan.ScreenOnOffSlot slot = new ScreenOnOffPlan.ScreenOnOffSlot();
        slot.start = onTimeEdit.getText().toString();
        slot.end = offTimeEdit.getText().toString();
        // The parsed seconds are discarded; these calls only validate. A NumberFormatException
        // from either field ends in the invalid-argument toast below.
        try {
            ScreenOnOffPlan.toSeconds(slot.start);
            ScreenOnOffPlan.toSeconds(slot.end);
            for (ScreenOnOffPlan.ScreenOnOffSlot other : plan.getRanges()) {
                // The slot being edited is skipped by identity, so changing a slot is not reported
                // as overlapping its own old times.
                if (other != selected && ScreenOnOffPlan.overlapsTime(slot, other)) {
                    showToast(getString(R.string.time_set_conflict));
                    return;
                }
            }
        } catch (NumberFormatException e) {
            showToast(getString(R.string.no_arguments_illegal));
            return;
        }
        if (selected != null) {
            // Replacing at the old index keeps the slot's place in the list; clearing selected
            // makes the next add append.
            plan.getRanges().set(plan.getRanges().indexOf(selected), slot);
            selected = null;
        } else {
            plan.getRanges().add(slot);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelect(ScreenOnOffPlan.ScreenOnOffSlot item) {
        selected = item;
        onTimeEdit.setText(item.start);
        offTimeEdit.setText(item.end);
    }

    @Override
    public void onItemDelete(ScreenOnOffPlan.ScreenOnOffSlot item) {
        // Clearing the selection matters here: otherwise a later add would look up a removed slot,
        // get index -1, and fail on set.
        if (item == selected) {
            selected = null;
        }
        plan.getRanges().remove(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDeviceReply(int what, int code, Object data) {
        // A failed reply stops here without touching the list.
        if (!checkReply(code)) {
            return;
        }
        if (what == READ) {
            // A read reply replaces the whole list instead of merging it.
            plan.getRanges().clear();
            plan.getRanges().addAll(((ScreenOnOffPlan) data).getRanges());
            adapter.notifyDataSetChanged();
        } else {
            showToast(getString(R.string.status_setSwitchScreenSuccess));
        }
    }
}
