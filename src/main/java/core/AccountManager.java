package core;

import cn.fenvinor.hdlcdapp.HDApplication;

/**
 * Whether an account is signed in on this phone, from the stored profile.
 */
public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** An account name is stored and the user has not logged out. */
    public boolean isLoggedIn() {
        // The profile is read afresh on every call, so a change saved through DeviceIdentity shows
        // at once.
        DeviceIdentity identity = new DeviceIdentity(HDApplication.getContext());
        identity.load();
        return !identity.getAccountName().isEmpty() && !identity.isLoggedOut();
    }
}
