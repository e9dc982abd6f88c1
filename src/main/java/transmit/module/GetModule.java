/*
 * Fetches settings from the device with a "Get" request and converts the reply into the app's
 * settings objects. The reply's data must be a map keyed by setting name. A single key is parsed
 * by its own converter, while several keys are accepted only as the combined Time plus
 * PlayerSettings case, which yields a PlaySettings. Any other combination, an empty map or a null
 * result ends with kError, and a reply whose data is not a map ends with kIllegalMessage. The
 * field mappings here are the reverse of those SetModule uses when writing settings.
 */
package transmit.module;

import android.os.Handler;

import app.display.text.JsonUtils;
import cn.fenvinor.lcd.transmit.model.MessageModel;
import cn.fenvinor.lcd.transmit.model.ResultData;
import cn.fenvinor.lcd.transmit.model.method.GetRequest;
import cn.fenvinor.lcd.transmit.model.setting.DeviceLockInfo;
import cn.fenvinor.lcd.transmit.model.setting.PlayerSettings;
import cn.fenvinor.lcd.transmit.model.setting.ScreenOnOffInfo;
import cn.fenvinor.lcd.transmit.model.setting.TimeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lcd.control.PlaySettings;
import lcd.control.PlayerSettingsParams;
import lcd.control.ReportInfo;
import lcd.control.ScreenOnOffPlan;
import lcd.control.TimeSettings;

public class GetModule extends TransmitModule {

    public GetModule(Handler handler, int what) {
        super(handler, what);
    }

    @Override
    protected void disposeMessage(MessageModel model) {
        ResultData reply = model.reply;
        Object data = reply != null ? reply.data : null;
        if (! (data instanceof Map)) {
            fail("kIllegalMessage");
            return;
        }
        Map<?, ?> items = (Map<?, ?>) data;
        Object result = null;
        // With two or more keys, both Time and PlayerSettings must be present, or result stays
        // null and the request fails. Extra keys beside those two are ignored by parseSettingsMap.
        if (items.keySet().size() > 1) {
            if (items.containsKey("Time") && items.containsKey("PlayerSettings")) {
                result = parseSettingsMap(items);
            }
        } else {
            // Runs at most once, since this branch only sees a map with one key or none. An empty
            // map leaves result null.
            for (Object set : items.keySet()) {
                Object value = items.get(set);
                switch (set.toString()) {
                    case "Time":
                        result = parseTime(value);
                        break;
                    case "PlayerSettings":
                        result = parsePlayerSettings(value);
                        break;
                    case "ScreenOnOff":
                        result = parseScreenOnOff(value);
                        break;
                    case "DeviceLock":
                        result = parseDeviceLock(value);
                        break;
                    default:
                        // Unknown items are passed on unparsed.
                        result = value;
                        break;
                }
            }
        }
        if (result != null) {
            finish("kSuccess", result);
        } else {
            fail("kError");
        }
    }

    private ReportInfo parseDeviceLock(Object data) {
        DeviceLockInfo deviceLockInfo = JsonUtils.fromJson(data, DeviceLockInfo.class);
        ReportInfo result = new ReportInfo();
        // Only the lock's enable flag is carried over, with ReportInfo used as the holder.
        result.setEnabled(deviceLockInfo.enable);
        return result;
    }

    private PlaySettings parseSettingsMap(Map<?, ?> settings) {
        PlaySettings playSettings = new PlaySettings();
        for (Object set : settings.keySet()) {
            Object value = settings.get(set);
            String key = set.toString();
            if (key.equals("Time")) {
                TimeSettings timeSettings = parseTime(value);
                playSettings.setInfo(timeSettings);
            }
            if (key.equals("PlayerSettings")) {
                // Running is true only when the parsed play mode is exactly "synchronous",
                // matching how setPlayerSettings encodes it.
                playSettings.setRunning(parsePlayerSettings(value).getName().equals("synchronous"));
            }
        }
        return playSettings;
    }

    private PlayerSettingsParams parsePlayerSettings(Object data) {
        PlayerSettings playerSettings = JsonUtils.fromJson(data, PlayerSettings.class);
        PlayerSettingsParams result = new PlayerSettingsParams();
        // Each field is copied only when present in the reply, so absent ones keep the
        // PlayerSettingsParams defaults.
        if (playerSettings.syncPlay != null) {
            result.setActive(playerSettings.syncPlay);
        }
        if (playerSettings.autoBackDelay != null) {
            result.setLevel(playerSettings.autoBackDelay);
        }
        if (playerSettings.enableDualScreen != null) {
            result.setVisible(playerSettings.enableDualScreen);
        }
        if (playerSettings.enableInteraction != null) {
            result.setLocked(playerSettings.enableInteraction);
        }
        if (playerSettings.playMode != null) {
            result.setName(playerSettings.playMode);
        }
        if (playerSettings.autoPlayHdmiIn != null) {
            result.setEnabled(playerSettings.autoPlayHdmiIn);
        }
        return result;
    }

    private ScreenOnOffPlan parseScreenOnOff(Object data) {
        ScreenOnOffInfo screenOnOff = JsonUtils.fromJson(data, ScreenOnOffInfo.class);
        ScreenOnOffPlan result = new ScreenOnOffPlan();
        List<ScreenOnOffPlan.ScreenOnOffSlot> slots = new ArrayList<>();
        result.setRanges(slots);
        // Each on/off pair becomes one slot in reply order. The list was attached to the plan
        // before filling, so the plan sees every slot added here.
        for (ScreenOnOffInfo.ScreenOnOffItem slot : screenOnOff.ploys) {
            ScreenOnOffPlan.ScreenOnOffSlot onOffSlot = new ScreenOnOffPlan.ScreenOnOffSlot();
            onOffSlot.start = slot.on;
            onOffSlot.end = slot.off;
            slots.add(onOffSlot);
        }
        return result;
    }

    private TimeSettings parseTime(Object data) {
        TimeInfo timeInfo = JsonUtils.fromJson(data, TimeInfo.class);
        TimeSettings result = new TimeSettings();
        result.setDone(timeInfo.auto);
        result.setTitle(timeInfo.dateTime);
        // The time zone id and offset are stored in the end-time and description fields, which
        // SetModule.buildTimeInfo reads back from the same fields.
        result.setEndTime(timeInfo.timeZone.timeZoneId);
        result.setDescription(timeInfo.timeZone.timeZoneOffset);
        // Only the first NTP host is kept and any further hosts are dropped.
        if (timeInfo.ntp != null && timeInfo.ntp.ntpHost.size() > 0) {
            result.setStartTime(timeInfo.ntp.ntpHost.get(0));
        }
        if (timeInfo.syncInterDevice != null) {
            result.setPriority(timeInfo.syncInterDevice);
        }
        return result;
    }

    /**
     * Wraps one item name in a list, so both getters send the same request shape.
     */
    public void getItem(String item) {
        GetRequest request = new GetRequest();
        request.list = new ArrayList<>();
        request.list.add(item);
        sendRequest("Get", request);
    }

    public void getItems(List<String> items) {
        GetRequest request = new GetRequest();
        // The caller's list is used directly as the request's list.
        request.list = items;
        sendRequest("Get", request);
    }
}
