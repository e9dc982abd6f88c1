/*
 * Holds one card's id and IP address plus a callback Handler, and turns each public call into a
 * fresh transmit module. Each module is built with that handler and the caller's waitMsg, pointed
 * at the IP with dispatchData, given the card id, then told to send one request. Modules are local
 * to each call, so the only state carried between calls is the password, which any sender reads at
 * the moment it runs. requestTime, requestScreenInfo, requestSettings, requestItem and
 * requestSecurityInfo pass no password; every other sender passes the stored one. All senders
 * except the two GetModule calls attach a log tag from buildDeviceInfo.
 */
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

public class CardSession {

    /**
     * Passed to modules as the password; it is null until setPassword is called, so set it
     * before any method that calls setPassword.
     */
    private String password;
    /**
     * Read from the card once in the constructor and given to every module through setCardId.
     */
    private String cardId;
    /**
     * Also read once; each module receives it through dispatchData before any of its other setters
     * are called.
     */
    private String ipAddress;
    /**
     * Shared by every module this session creates; the per-call waitMsg is the only other value
     * given to each module's constructor.
     */
    private Handler handler;

    /**
     * Keeps the card's id and address, not the card itself, so later sends use the values the card
     * returned here; a null card throws NullPointerException.
     */
    public CardSession(AbstractCard card, Handler callback) {
        cardId = card.getCardId();
        ipAddress = card.getIpAddress();
        handler = callback;
    }

    /**
     * Joins the cache path, asset path and current time with commas, giving a string shaped like
     * cachePath,assetPath,yyyy/MM/dd HH:mm:ss on a 24-hour clock; it is rebuilt on every send, so
     * each log tag carries the moment that request was prepared.
     */
    private String buildDeviceInfo() {
        FontPathConfig config = FontPathConfig.getInstance();
        String time = DateFormat.format("yyyy/MM/dd HH:mm:ss", new Date()).toString();
        return config.getCachePath() + "," + config.getAssetPath() + "," + time;
    }

    /**
     * Asks for the card's time through ConfigModule; unlike setTime, it sends no password.
     */
    public void requestTime(int waitMsg) {
        ConfigModule timeCommand = new ConfigModule(handler, waitMsg);
        timeCommand.dispatchData(ipAddress);
        timeCommand.setCardId(cardId);
        timeCommand.setLogTag(buildDeviceInfo());
        timeCommand.requestTime();
    }

    /**
     * Screen info and security info both go through ReportModule and differ only in the final
     * call.
     */
    public void requestScreenInfo(int waitMsg) {
        ReportModule reportCommand = new ReportModule(handler, waitMsg);
        reportCommand.dispatchData(ipAddress);
        reportCommand.setCardId(cardId);
        reportCommand.setLogTag(buildDeviceInfo());
        reportCommand.requestScreenInfo();
    }

    /**
     * Asks for both the "PlayerSettings" and "Time" items in one request; replies arrive on the
     * handler tagged with waitMsg.
     */
    public void requestSettings(int waitMsg) {
        List<String> typeList = new ArrayList<String>();
        typeList.add("PlayerSettings");
        typeList.add("Time");
        // Neither this get request nor the one in requestItem sets a log tag or a password.
        GetModule getCommand = new GetModule(handler, waitMsg);
        getCommand.dispatchData(ipAddress);
        getCommand.setCardId(cardId);
        getCommand.getItems(typeList);
    }

    /**
     * itemName goes to getItem as given, with no check for null or empty.
     */
    public void requestItem(String itemName, int waitMsg) {
        GetModule getCommand = new GetModule(handler, waitMsg);
        getCommand.dispatchData(ipAddress);
        getCommand.setCardId(cardId);
        getCommand.getItem(itemName);
    }

    public void requestSecurityInfo(int waitMsg) {
        ReportModule reportCommand = new ReportModule(handler, waitMsg);
        reportCommand.dispatchData(ipAddress);
        reportCommand.setCardId(cardId);
        reportCommand.setLogTag(buildDeviceInfo());
        reportCommand.requestSecurityInfo();
    }

    /**
     * The command string goes to CommandModule unchanged, along with whatever password is stored.
     */
    public void sendCommand(String command, int waitMsg) {
        CommandModule commandCommand = new CommandModule(handler, waitMsg);
        commandCommand.dispatchData(ipAddress);
        commandCommand.setCardId(cardId);
        // Any call made before setPassword sends null.
        commandCommand.setPassword(password);
        commandCommand.setLogTag(buildDeviceInfo());
        commandCommand.sendCommand(command);
    }

    /**
     * The PlayTask is handed to the module as is; this class builds nothing from it.
     */
    public void sendPlayTask(PlayTask ptask, int waitMsg) {
        PlayTaskModule taskCommand = new PlayTaskModule(handler, waitMsg);
        taskCommand.dispatchData(ipAddress);
        taskCommand.setCardId(cardId);
        taskCommand.setPassword(password);
        taskCommand.setLogTag(buildDeviceInfo());
        taskCommand.sendPlayTask(ptask);
    }

    public void setAutoPlayHdmiIn(boolean state, int waitMsg) {
        SetModule setCommand = new SetModule(handler, waitMsg);
        setCommand.dispatchData(ipAddress);
        setCommand.setCardId(cardId);
        setCommand.setPassword(password);
        setCommand.setLogTag(buildDeviceInfo());
        setCommand.setAutoPlayHdmiIn(state);
    }

    /**
     * Uses ConfigModule, the same module type as requestTime, but this time with the password.
     */
    public void setTime(TimeSettings settings, int waitMsg) {
        ConfigModule timeCommand = new ConfigModule(handler, waitMsg);
        timeCommand.dispatchData(ipAddress);
        timeCommand.setCardId(cardId);
        timeCommand.setPassword(password);
        timeCommand.setLogTag(buildDeviceInfo());
        timeCommand.setTime(settings);
    }

    /**
     * Two passwords are involved: the session password goes through setPassword, while
     * lockPassword is handed to setDeviceLock alongside enable.
     */
    public void setDeviceLock(boolean enable, String lockPassword, int waitMsg) {
        ConfigModule timeCommand = new ConfigModule(handler, waitMsg);
        timeCommand.dispatchData(ipAddress);
        timeCommand.setCardId(cardId);
        timeCommand.setPassword(password);
        timeCommand.setLogTag(buildDeviceInfo());
        timeCommand.setDeviceLock(enable, lockPassword);
    }

    /**
     * setDualScreen, setInteraction, setAutoPlayHdmiIn and setScreenOnOff build identical
     * SetModule requests and differ only in the last call.
     */
    public void setDualScreen(boolean enable, int waitMsg) {
        SetModule setCommand = new SetModule(handler, waitMsg);
        setCommand.dispatchData(ipAddress);
        setCommand.setCardId(cardId);
        setCommand.setPassword(password);
        setCommand.setLogTag(buildDeviceInfo());
        setCommand.setDualScreen(enable);
    }

    public void setInteraction(boolean enable, int waitMsg) {
        SetModule interaction = new SetModule(handler, waitMsg);
        interaction.dispatchData(ipAddress);
        interaction.setCardId(cardId);
        interaction.setPassword(password);
        interaction.setLogTag(buildDeviceInfo());
        interaction.setInteraction(enable);
    }

    public void setPlayerSettings(PlaySettings settings, int waitMsg) {
        SetModule setCommand = new SetModule(handler, waitMsg);
        setCommand.dispatchData(ipAddress);
        setCommand.setCardId(cardId);
        setCommand.setPassword(password);
        setCommand.setLogTag(buildDeviceInfo());
        setCommand.setPlayerSettings(settings);
    }

    /**
     * Stores the value without checks, null included; it affects only sends made after this call,
     * because each sender reads the field when it runs.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setScreenOnOff(ScreenOnOffPlan plan, int waitMsg) {
        SetModule setCommand = new SetModule(handler, waitMsg);
        setCommand.dispatchData(ipAddress);
        setCommand.setCardId(cardId);
        setCommand.setPassword(password);
        setCommand.setLogTag(buildDeviceInfo());
        setCommand.setScreenOnOff(plan);
    }

    /**
     * true maps to the mode string "synchronous" and false to "listCycle"; no other value can be
     * sent.
     */
    public void sendPlayMode(boolean playFirst, int waitMsg) {
        SetModule modeCommand = new SetModule(handler, waitMsg);
        modeCommand.dispatchData(ipAddress);
        modeCommand.setCardId(cardId);
        modeCommand.setPassword(password);
        modeCommand.setLogTag(buildDeviceInfo());
        modeCommand.setPlayMode(playFirst ? "synchronous" : "listCycle");
    }

    public void sendScreenParam(String path, int waitMsg) {
        ScreenParamModule itemCommand = new ScreenParamModule(handler, waitMsg);
        itemCommand.dispatchData(ipAddress);
        itemCommand.setCardId(cardId);
        itemCommand.setPassword(password);
        itemCommand.setLogTag(buildDeviceInfo());
        itemCommand.sendScreenParam(path);
    }

    /**
     * Unlike the other request methods, this one passes the password as the set methods do;
     * apkPath is forwarded unchanged.
     */
    public void requestUpgrade(String apkPath, int waitMsg) {
        UpgradeModule upgradeCommand = new UpgradeModule(handler, waitMsg);
        upgradeCommand.dispatchData(ipAddress);
        upgradeCommand.setCardId(cardId);
        upgradeCommand.setPassword(password);
        upgradeCommand.setLogTag(buildDeviceInfo());
        upgradeCommand.requestUpgrade(apkPath);
    }
}
