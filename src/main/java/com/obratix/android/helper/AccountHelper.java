/*
 * Process-wide singleton that gives access to the stored account list.
 */
package com.obratix.android.helper;

import android.content.Context;

import com.obratix.android.model.AccountStore;

/**
 * Gives the device's account list.
 */
public class AccountHelper {

    private static final AccountHelper INSTANCE = new AccountHelper();

    public static AccountHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Each call builds a new AccountStore, so no store is kept between calls.
     */
    public AccountStore getStore(Context context) {
        return new AccountStore(context);
    }
}
