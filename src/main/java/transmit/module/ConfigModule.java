/*
 * Turns device settings into SetConfig and GetConfig requests, and turns the matching replies into
 * either a result passed to finish or an error code passed to fail. Each request method builds one
 * request object, wraps it in a single-element list and hands it to sendRequest. disposeMessage
 * later routes each incoming message by its module name to the matching reply handler, which
 * decodes the JSON reply and reads only its first element.
 */
package transmit.module;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import app.display.text.JsonUtils;
import cn.fenvinor.lcd.transmit.model.MessageModel;
import cn.fenvinor.lcd.transmit.model.ResultData;
import cn.fenvinor.lcd.transmit.model.method.GetConfigReply;
import cn.fenvinor.lcd.transmit.model.method.GetConfigRequest;
import cn.fenvinor.lcd.transmit.model.method.SetConfigReply;
import cn.fenvinor.lcd.transmit.model.method.SetConfigRequest;
import cn.fenvinor.lcd.transmit.model.setting.BrightnessInfo;
import cn.fenvinor.lcd.transmit.model.setting.DeviceLockInfo;
import cn.fenvinor.lcd.transmit.model.setting.TimeInfo;
import cn.fenvinor.lcd.transmit.model.setting.VolumeInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lcd.control.ProgressListener;
import lcd.control.ResultCallback;
import lcd.control.TimeSettings;

public class ConfigModule extends TransmitModule {
    public ConfigModule(Handler handler, int what) {
        super(handler, what);
    }

    /**
     * Messages for any other module name are ignored here.
     */
    @Override
    protected void disposeMessage(MessageModel model) {
        if ("SetConfig".equals(model.module)) {
            handleSetConfigReply(model.reply);
        } else if ("GetConfig".equals(model.module)) {
            handleGetConfigReply(model.reply);
        }
    }

    public void requestTime() {
        requestGetConfig("Time");
    }

    public void setDeviceLock(boolean enable, String password) {
        DeviceLockInfo deviceLockInfo = new DeviceLockInfo();
        deviceLockInfo.enable = enable;
        deviceLockInfo.password = password;
        requestSetConfig("DeviceLock", deviceLockInfo);
    }

    /**
     * Maps TimeSettings getters onto TimeInfo fields as the code pairs them: isDone to auto,
     * getEndTime to the zone id, getDescription to the zone offset, getTitle to dateTime,
     * getStartTime to the single ntp host, and getPriority to syncInterDevice.
     */
    public void setTime(TimeSettings settings) {
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.auto = settings.isDone();

        if (!timeInfo.auto) {
            // In manual mode the zone and the date are each sent only when non-empty, so a blank
            // value leaves that field null in the request.
            if (!TextUtils.isEmpty(settings.getEndTime())) {
                timeInfo.timeZone = new TimeInfo.TimeZone();
                timeInfo.timeZone.timeZoneId = settings.getEndTime();
                timeInfo.timeZone.timeZoneOffset = settings.getDescription();
            }
            if (!TextUtils.isEmpty(settings.getTitle())) {
                timeInfo.dateTime = settings.getTitle();
            }
        } else {
            // In automatic mode an empty start time is still sent as a host; only null skips the
            // ntp block.
            if (settings.getStartTime() != null) {
                timeInfo.ntp = new TimeInfo.NtpInfo();
                timeInfo.ntp.ntpHost = new ArrayList<String>();
                timeInfo.ntp.ntpHost.add(settings.getStartTime());
            }
        }

        // Sent in both modes whenever it is non-null.
        if (settings.getPriority() != null) {
            timeInfo.syncInterDevice = settings.getPriority();
        }

        requestSetConfig("Time", timeInfo);
    }

    private void requestGetConfig(String get) {
        List<Object> requestData = new ArrayList<Object>();

        GetConfigRequest request = new GetConfigRequest();
        request.get = get;

        requestData.add(request);

        sendRequest("GetConfig", requestData);
    }

    private void handleGetConfigReply(ResultData reply) {
        Type type = new TypeToken<List<GetConfigReply>>() {
        }.getType();
        // An unparsable or empty reply fails with kError. Otherwise, a non-success result code
        // from the first entry is passed to fail unchanged.
        List<GetConfigReply> replies = JsonUtils.fromJsonList(reply.data, type);
        if (replies == null || replies.isEmpty()) {
            Log.d("SettingModule", "disposeMessage: empty reply.");
            fail("kError");
            return;
        }

        GetConfigReply getConfigReply = replies.get(0);
        if (!"kSuccess".equals(getConfigReply.result)) {
            fail(getConfigReply.result);
            return;
        }

        Object data = null;
        // Only Volume, Brightness and Time are converted. Any other key still finishes with
        // kSuccess and null data, and a null key throws NullPointerException from the string
        // switch.
        switch (getConfigReply.get) {
            case "Volume":
                data = buildVolume(getConfigReply.config);
                break;
            case "Brightness":
                data = buildBrightness(getConfigReply.config);
                break;
            case "Time":
                data = buildTime(getConfigReply.config);
                break;
        }

        finish("kSuccess", data);
    }

    private void requestSetConfig(String set, Object config) {
        List<Object> requestData = new ArrayList<Object>();

        SetConfigRequest request = new SetConfigRequest();
        request.set = set;
        request.config = config;

        requestData.add(request);

        sendRequest("SetConfig", requestData);
    }

    private void handleSetConfigReply(ResultData reply) {
        Type type = new TypeToken<List<SetConfigReply>>() {
        }.getType();
        // Decodes the same way as the GetConfig path, but success carries no data.
        List<SetConfigReply> replies = JsonUtils.fromJsonList(reply.data, type);
        if (replies == null || replies.isEmpty()) {
            Log.d("SettingModule", "disposeMessage: empty reply.");
            fail("kError");
            return;
        }
        SetConfigReply setConfigReply = replies.get(0);
        if (!"kSuccess".equals(setConfigReply.result)) {
            fail(setConfigReply.result);
            return;
        }

        finish("kSuccess", null);
    }

    /**
     * Carries the parsed brightness to finish inside a ResultCallback set through onResult; the
     * volume builder below does the same with ProgressListener.onProgress.
     */
    private ResultCallback buildBrightness(Object config) {
        BrightnessInfo brightnessInfo = JsonUtils.fromJson(config, BrightnessInfo.class);
        ResultCallback progressListener = new ResultCallback();
        progressListener.onResult(parseIntOrZero(brightnessInfo.value));
        return progressListener;
    }

    private ProgressListener buildVolume(Object config) {
        VolumeInfo volumeInfo = JsonUtils.fromJson(config, VolumeInfo.class);
        ProgressListener progressListener = new ProgressListener();
        progressListener.onProgress(parseIntOrZero(volumeInfo.value));
        return progressListener;
    }

    private TimeSettings buildTime(Object config) {
        TimeInfo timeInfo = JsonUtils.fromJson(config, TimeInfo.class);
        TimeSettings timeSettings = new TimeSettings();
        timeSettings.setDone(timeInfo.auto);
        timeSettings.setTitle(timeInfo.dateTime);
        // Expects the reply to include a timeZone object; without one, this dereference throws
        // NullPointerException.
        timeSettings.setEndTime(timeInfo.timeZone.timeZoneId);
        timeSettings.setDescription(timeInfo.timeZone.timeZoneOffset);
        // The first ntp host becomes the start time, and any further hosts are dropped.
        if (timeInfo.ntp != null) {
            if (timeInfo.ntp.ntpHost.size() > 0) {
                timeSettings.setStartTime(timeInfo.ntp.ntpHost.get(0));
            }
        }
        if (timeInfo.syncInterDevice != null) {
            timeSettings.setPriority(timeInfo.syncInterDevice);
        }
        return timeSettings;
    }

    /**
     * Any parse failure, null included, maps to 0: "75" gives 75, while "abc" or "7.5" gives 0.
     */
    private int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
