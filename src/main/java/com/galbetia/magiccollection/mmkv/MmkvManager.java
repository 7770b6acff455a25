package com.galbetia.magiccollection.mmkv;

import android.app.Application;

import com.tencent.mmkv.MMKV;

/**
 * The app's two MMKV stores: the account store (who is logged in), which logout clears, and the
 * device store (privacy consent, install id), which outlives logins.
 */
public final class MmkvManager {

    /**
     * Must run before any account() or device() call.
     */
    public static void init(Application application) {
        MMKV.initialize(application);
    }

    static MMKV account() {
        // The id names the store on disk. Changing it leaves every saved account behind.
        return MMKV.mmkvWithID("account");
    }

    static MMKV device() {
        return MMKV.defaultMMKV();
    }

    /**
     * Logout: forgets the account. Privacy consent and the install id stay, so the consent dialog
     * is not shown again and the uuid header keeps its value.
     */
    public static void clearAll() {
        // Only the account store is cleared; the device store is kept.
        account().clearAll();
    }

    private MmkvManager() {}
}
