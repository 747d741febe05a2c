/*
 * Keeps the signed-in user's token and name in a private preferences file and mirrors the name
 * into the static Application.USER_NAME. The constructor copies the stored name into that field,
 * so creating an instance restores it. Each setter writes with commit, which blocks until the
 * value is on disk.
 */
package com.fendatro.android.smartretailpos.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendatro.android.smartretailpos.core.Application;

public class AccountManager {

    private static final String PREFS_NAME = "ACCOUNT_PREFS";

    private static final String PREF_USER_TOKEN = "PREF_USER_TOKEN";
    private static final String PREF_USER_NAME = "PREF_USER_NAME";

    private final SharedPreferences preferences;

    public AccountManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Application.USER_NAME = preferences.getString(PREF_USER_NAME, null);
    }

    public String getUserToken() {
        return preferences.getString(PREF_USER_TOKEN, null);
    }

    public void setUserToken(String userToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_USER_TOKEN, userToken);
        editor.commit();
    }

    public void setUserName(String userName) {
        Application.USER_NAME = userName;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_USER_NAME, userName);
        editor.commit();
    }

    public void reset() {
        // setUserName(null) runs after this line and overwrites the empty string, so after reset
        // Application.USER_NAME ends up null, not empty.
        Application.USER_NAME = "";
        setUserToken(null);
        setUserName(null);
    }
}
