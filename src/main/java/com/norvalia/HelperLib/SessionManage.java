/*
 * Stores the push token and a flag telling whether the server accepted it, in a private
 * SharedPreferences file. Each write uses apply(), so the stored value changes at once and the
 * disk write happens in the background.
 */
package com.norvalia.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push-notification token and whether the server has it.
 */
public class SessionManage {
    private static final String PREF_NAME = "SessionManage";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOKEN_STATUS = "tokenStatus";

    private SharedPreferences pref;

    public SessionManage(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setToken(String token) {
        pref.edit().putString(KEY_TOKEN, token).apply();
    }

    public String getToken() {
        // Returns an empty string, not null, when no token has been stored yet.
        return pref.getString(KEY_TOKEN, "");
    }

    // true when MapDeviceID accepted the token
    public void setTokenStatus(boolean status) {
        pref.edit().putBoolean(KEY_TOKEN_STATUS, status).apply();
    }
}
