package com.galbetia.magiccollection.mmkv;

import android.app.Application;

import com.tencent.mmkv.MMKV;

/**
 * The app's two MMKV stores: the account store (who is logged in), which logout clears, and the
 * device store (privacy consent, install id), which outlives logins.
 */
public final class MmkvManager {

    private static MMKV sAccount;
    private static MMKV sDevice;

    public static void init(Application application) {
        MMKV.initialize(application);
    }

    static synchronized MMKV account() {
        if (sAccount == null) {
            sAccount = MMKV.mmkvWithID("account");
        }
        return sAccount;
    }

    static synchronized MMKV device() {
        if (sDevice == null) {
            sDevice = MMKV.defaultMMKV();
        }
        return sDevice;
    }

    /**
     * Logout: forgets the account. Privacy consent and the install id stay, so the consent dialog
     * is not shown again and the uuid header keeps its value.
     */
    public static void clearAll() {
        account().clearAll();
    }

    private MmkvManager() {}
}
