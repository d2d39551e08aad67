package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the money-transfer module: the current sender's mobile (sent as CM /
 * CUSTOMERNO by the recipient requests) and the account-verification charge shown on the add
 * screen.
 */
public class DMRCMNBSessionManager {
    private static final String PREF_NAME = "DMRCMNSession";

    public static final String PREFS_Sender_Mob_No_KEY = "SenderMobNo";
    public static final String PREFS_Verify_Charge_KEY = "VerifyCharge";

    private SharedPreferences pref;

    public DMRCMNBSessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return pref.getString(key, defaultValue);
    }

    public void setSenderMobNo(String mobileNo) {
        pref.edit().putString(PREFS_Sender_Mob_No_KEY, mobileNo).apply();
    }

    public void setVerifyCharge(String charge) {
        pref.edit().putString(PREFS_Verify_Charge_KEY, charge).apply();
    }
}
