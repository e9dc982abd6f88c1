package core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This phone's stored profile: machine id, phone number, activation, consent to the agreements,
 * and the signed-in account (name, id, logged out). load() reads it, save() writes it.
 */
public class DeviceIdentity {
    private static final String PREFS = "device_identity";

    /**
     * The application context is used, so holding this object keeps no activity alive.
     */
    private final SharedPreferences prefs;
    /**
     * These defaults are what the getters return until load() runs.
     */
    private String machineId = "";
    private String phone = "";
    private boolean activated;
    private boolean agreed;
    private String accountName = "";
    private String accountId = "";
    private boolean loggedOut;

    public DeviceIdentity(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Missing keys read as empty strings or false.
     */
    public void load() {
        machineId = prefs.getString("machineId", "");
        phone = prefs.getString("phone", "");
        activated = prefs.getBoolean("activated", false);
        agreed = prefs.getBoolean("agreed", false);
        accountName = prefs.getString("accountName", "");
        accountId = prefs.getString("accountId", "");
        loggedOut = prefs.getBoolean("loggedOut", false);
    }

    /**
     * Every field is written, so call load() first. Otherwise the unset fields overwrite stored
     * values with their defaults. apply() writes in the background, but reads see the new values
     * at once.
     */
    public void save() {
        prefs.edit()
                .putString("machineId", machineId)
                .putString("phone", phone)
                .putBoolean("activated", activated)
                .putBoolean("agreed", agreed)
                .putString("accountName", accountName)
                .putString("accountId", accountId)
                .putBoolean("loggedOut", loggedOut)
                .apply();
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    /** The signed-in account's name (the WeChat nickname); empty when nobody is signed in. */
    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        // A null name is stored as empty, so isLoggedIn can call isEmpty on it.
        this.accountName = accountName == null ? "" : accountName;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }

    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }

    /** The name shown when nobody is signed in: this phone's machine id. */
    public String getDefaultName() {
        return machineId;
    }
}
