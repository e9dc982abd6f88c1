/*
 * Writes settings to the device with "Set" requests, each carrying a map from setting name to the
 * value to apply. Most setters fill only one field of a fresh PlayerSettings, so the request
 * touches just that field. setPlayerSettings instead sends the play mode together with an optional
 * Time block. Any reply that reaches disposeMessage is reported as kSuccess without data, since
 * failures are handled earlier in TransmitModule.onText.
 */
package transmit.module;

import android.os.Handler;
import android.text.TextUtils;

import cn.fenvinor.lcd.transmit.model.MessageModel;
import cn.fenvinor.lcd.transmit.model.setting.PlayerSettings;
import cn.fenvinor.lcd.transmit.model.setting.ScreenOnOffInfo;
import cn.fenvinor.lcd.transmit.model.setting.TimeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lcd.control.PlaySettings;
import lcd.control.ScreenOnOffPlan;
import lcd.control.TimeSettings;

public class SetModule extends TransmitModule {
    public SetModule(Handler handler, int what) {
        super(handler, what);
    }

    @Override
    protected void disposeMessage(MessageModel message) {
        // Only reached for replies whose result is kSuccess, so the reply body is not examined.
        fail("kSuccess");
    }

    /**
     * 播放设置
     */
    public void setPlayerSettings(PlaySettings playSettings) {
        HashMap<Object, Object> task = new HashMap<>();
        PlayerSettings playerSettings = new PlayerSettings();
        // Running maps to "synchronous" and anything else to "listCycle". GetModule reverses this
        // by testing for "synchronous".
        playerSettings.playMode = playSettings.isRunning() ? "synchronous" : "listCycle";
        task.put("PlayerSettings", playerSettings);
        // Without time info, only the play mode is sent.
        if (playSettings.getInfo() != null) {
            task.put("Time", buildTimeInfo(playSettings.getInfo()));
        }
        sendRequest("Set", task);
    }

    public void setAutoPlayHdmiIn(Boolean enable) {
        PlayerSettings playerSettings = new PlayerSettings();
        playerSettings.autoPlayHdmiIn = enable;
        sendSetting("PlayerSettings", playerSettings);
    }

    /**
     * 是否开启播放器的双向互动功能
     */
    public void setInteraction(Boolean enable) {
        PlayerSettings settings = new PlayerSettings();
        settings.enableInteraction = enable;
        sendSetting("PlayerSettings", settings);
    }

    /**
     * 播放设置
     */
    public void setPlayMode(String playMode) {
        PlayerSettings settings = new PlayerSettings();
        settings.playMode = playMode;
        sendSetting("PlayerSettings", settings);
    }

    /**
     * 副屏设置
     */
    public void setDualScreen(Boolean enable) {
        PlayerSettings settings = new PlayerSettings();
        settings.enableDualScreen = enable;
        sendSetting("PlayerSettings", settings);
    }

    public void setScreenOnOff(ScreenOnOffPlan onOffPlan) {
        ScreenOnOffInfo info = new ScreenOnOffInfo();
        // The new list is both stored in info and filled below. Slot start and end become on and
        // off in plan order, and an empty plan sends an empty list.
        List<ScreenOnOffInfo.ScreenOnOffItem> items = info.ploys = new ArrayList<>();
        for (ScreenOnOffPlan.ScreenOnOffSlot slot : onOffPlan.getRanges()) {
            ScreenOnOffInfo.ScreenOnOffItem item = new ScreenOnOffInfo.ScreenOnOffItem();
            item.on = slot.start;
            item.off = slot.end;
            items.add(item);
        }
        sendSetting("ScreenOnOff", info);
    }

    private TimeInfo buildTimeInfo(TimeSettings timeSettings) {
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.auto = timeSettings.isDone();
        // Manual time sends the time zone only when an id is present, and the date-time only when
        // a title is present. Automatic time sends the start time as the single NTP host if one is
        // set.
        if (!timeInfo.auto) {
            if (! TextUtils.isEmpty(timeSettings.getEndTime())) {
                timeInfo.timeZone = new TimeInfo.TimeZone();
                timeInfo.timeZone.timeZoneId = timeSettings.getEndTime();
                timeInfo.timeZone.timeZoneOffset = timeSettings.getDescription();
            }
            if (! TextUtils.isEmpty(timeSettings.getTitle())) {
                timeInfo.dateTime = timeSettings.getTitle();
            }
        } else if (timeSettings.getStartTime() != null) {
            timeInfo.ntp = new TimeInfo.NtpInfo();
            timeInfo.ntp.ntpHost = new ArrayList<>();
            timeInfo.ntp.ntpHost.add(timeSettings.getStartTime());
        }
        // Applied in both modes, mirroring the field GetModule.parseTime fills.
        if (timeSettings.getPriority() != null) {
            timeInfo.syncInterDevice = timeSettings.getPriority();
        }
        return timeInfo;
    }

    public void sendSetting(String setting, Object value) {
        // Every single-setting call goes through here, producing a map with exactly one key.
        HashMap<Object, Object> task = new HashMap<>();
        task.put(setting, value);
        sendRequest("Set", task);
    }
}
