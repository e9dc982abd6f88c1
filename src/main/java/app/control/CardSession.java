package app.control;

import transmit.module.CommandModule;
import transmit.module.ConfigModule;
import transmit.module.GetModule;
import transmit.module.PlayTaskModule;
import transmit.module.ReportModule;
import transmit.module.ScreenParamModule;
import transmit.module.SetModule;
import transmit.module.UpgradeModule;

import android.os.Handler;
import android.text.format.DateFormat;

import app.display.font.FontPathConfig;

import cn.fenvinor.lcd.transmit.model.playtask.PlayTask;

import com.fenvinor.applibs.entity.AbstractCard;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lcd.control.PlaySettings;
import lcd.control.ScreenOnOffPlan;
import lcd.control.TimeSettings;

/**
 * Sends commands to one card. Every method builds a fresh module, points it at the card's IP
 * address and id, then sends; no module is reused between calls.
 */
public class CardSession {

    /**
     * Passed to modules as the password; it is null until setSessionName is called, so set it
     * before any method that calls setPassword.
     */
    private String sessionName;
    private String cardId;
    private String ipAddress;
    private Handler handler;

    public CardSession(AbstractCard card, Handler callback) {
        cardId = card.getCardId();
        ipAddress = card.getIpAddress();
        handler = callback;
    }

    /**
     * Log tag of the form "cachePath,assetPath,time". The time uses a four-digit year and a
     * 24-hour clock from the device's current time, so two calls within the same second give the
     * same tag.
     */
    private String buildDeviceInfo() {
        FontPathConfig config = FontPathConfig.getInstance();
        String time = DateFormat.format("yyyy/MM/dd HH:mm:ss", new Date()).toString();
        return config.getCachePath() + "," + config.getAssetPath() + "," + time;
    }

    /**
     * Unlike most send methods, this one and the next four never call setPassword.
     */
    public void sendScreenCommand(int waiMsg) {
        ConfigModule timeCommand = new ConfigModule(handler, waiMsg);
        timeCommand.dispatchData(ipAddress);
        timeCommand.setCardId(cardId);
        timeCommand.setLogTag(buildDeviceInfo());
        timeCommand.requestTime();
    }

    public void sendPlayCommand(int waiMsg) {
        ReportModule reportCommand = new ReportModule(handler, waiMsg);
        reportCommand.dispatchData(ipAddress);
        reportCommand.setCardId(cardId);
        reportCommand.setLogTag(buildDeviceInfo());
        // Sends a screen-info request, not a play command.
        reportCommand.requestScreenInfo();
    }

    /**
     * Asks for both the "PlayerSettings" and "Time" items in one request; replies arrive on the
     * handler tagged with waiMsg.
     */
    public void requestSettings(int waiMsg) {
        List<String> typeList = new ArrayList<String>();
        typeList.add("PlayerSettings");
        typeList.add("Time");
        GetModule getCommand = new GetModule(handler, waiMsg);
        getCommand.dispatchData(ipAddress);
        getCommand.setCardId(cardId);
        getCommand.getItems(typeList);
    }

    /**
     * Requests the item named by screenId rather than sending text.
     */
    public void sendText(String screenId, int waiMsg) {
        GetModule getCommand = new GetModule(handler, waiMsg);
        getCommand.dispatchData(ipAddress);
        getCommand.setCardId(cardId);
        getCommand.getItem(screenId);
    }

    public void sendStop(int waiMsg) {
        ReportModule reportCommand = new ReportModule(handler, waiMsg);
        reportCommand.dispatchData(ipAddress);
        reportCommand.setCardId(cardId);
        reportCommand.setLogTag(buildDeviceInfo());
        // Sends a security-info request through a report module.
        reportCommand.requestSecurityInfo();
    }

    public void sendFile(String fileXml, int waitMsg) {
        CommandModule commandCommand = new CommandModule(handler, waitMsg);
        commandCommand.dispatchData(ipAddress);
        commandCommand.setCardId(cardId);
        // The session name is the password; any call made before setSessionName sends null.
        commandCommand.setPassword(sessionName);
        commandCommand.setLogTag(buildDeviceInfo());
        commandCommand.sendCommand(fileXml);
    }

    public void sendPlayTask(PlayTask ptask, int waitMsg) {
        PlayTaskModule taskCommand = new PlayTaskModule(handler, waitMsg);
        taskCommand.dispatchData(ipAddress);
        taskCommand.setCardId(cardId);
        taskCommand.setPassword(sessionName);
        taskCommand.setLogTag(buildDeviceInfo());
        taskCommand.sendPlayTask(ptask);
    }

    public void sendSwitch(boolean state, int waitMsg) {
        SetModule setCommand = new SetModule(handler, waitMsg);
        setCommand.dispatchData(ipAddress);
        setCommand.setCardId(cardId);
        setCommand.setPassword(sessionName);
        setCommand.setLogTag(buildDeviceInfo());
        // Changes only the auto-play HDMI-in flag.
        setCommand.setAutoPlayHdmiIn(state);
    }

    public void sendProgramItem(TimeSettings settings, int waitMsg) {
        ConfigModule timeCommand = new ConfigModule(handler, waitMsg);
        timeCommand.dispatchData(ipAddress);
        timeCommand.setCardId(cardId);
        timeCommand.setPassword(sessionName);
        timeCommand.setLogTag(buildDeviceInfo());
        timeCommand.setTime(settings);
    }

    public void sendOption(boolean enable, String name, int waitMsg) {
        ConfigModule timeCommand = new ConfigModule(handler, waitMsg);
        timeCommand.dispatchData(ipAddress);
        timeCommand.setCardId(cardId);
        timeCommand.setPassword(sessionName);
        timeCommand.setLogTag(buildDeviceInfo());
        // Turns the device lock on or off; name is the lock password.
        timeCommand.setDeviceLock(enable, name);
    }

    public void sendEnable(boolean enable, int waitMsg) {
        SetModule setCommand = new SetModule(handler, waitMsg);
        setCommand.dispatchData(ipAddress);
        setCommand.setCardId(cardId);
        setCommand.setPassword(sessionName);
        setCommand.setLogTag(buildDeviceInfo());
        setCommand.setDualScreen(enable);
    }

    public void sendSwitchMode(boolean enable, int waitMsg) {
        SetModule interaction = new SetModule(handler, waitMsg);
        interaction.dispatchData(ipAddress);
        interaction.setCardId(cardId);
        interaction.setPassword(sessionName);
        interaction.setLogTag(buildDeviceInfo());
        interaction.setInteraction(enable);
    }

    public void sendObject(PlaySettings settings, int waitMsg) {
        SetModule setCommand = new SetModule(handler, waitMsg);
        setCommand.dispatchData(ipAddress);
        setCommand.setCardId(cardId);
        setCommand.setPassword(sessionName);
        setCommand.setLogTag(buildDeviceInfo());
        setCommand.setPlayerSettings(settings);
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public void sendSetting(ScreenOnOffPlan plan, int waitMsg) {
        SetModule setCommand = new SetModule(handler, waitMsg);
        setCommand.dispatchData(ipAddress);
        setCommand.setCardId(cardId);
        setCommand.setPassword(sessionName);
        setCommand.setLogTag(buildDeviceInfo());
        setCommand.setScreenOnOff(plan);
    }

    /**
     * true maps to "synchronous" and false to "listCycle"; no other value is ever sent.
     */
    public void sendPlayMode(boolean playFirst, int waitMsg) {
        SetModule modeCommand = new SetModule(handler, waitMsg);
        modeCommand.dispatchData(ipAddress);
        modeCommand.setCardId(cardId);
        modeCommand.setPassword(sessionName);
        modeCommand.setLogTag(buildDeviceInfo());
        modeCommand.setPlayMode(playFirst ? "synchronous" : "listCycle");
    }

    public void sendTextItem(String itemData, int waitMsg) {
        ScreenParamModule itemCommand = new ScreenParamModule(handler, waitMsg);
        itemCommand.dispatchData(ipAddress);
        itemCommand.setCardId(cardId);
        itemCommand.setPassword(sessionName);
        itemCommand.setLogTag(buildDeviceInfo());
        // itemData is passed to sendScreenParam unchanged.
        itemCommand.sendScreenParam(itemData);
    }

    public void sendStringItem(String paramName, int waitMsg) {
        UpgradeModule paramCommand = new UpgradeModule(handler, waitMsg);
        paramCommand.dispatchData(ipAddress);
        paramCommand.setCardId(cardId);
        paramCommand.setPassword(sessionName);
        paramCommand.setLogTag(buildDeviceInfo());
        paramCommand.requestUpgrade(paramName);
    }
}
