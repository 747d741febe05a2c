/*
 * Holds the chosen store's id and description in preferences and copies them into static
 * Application fields that the request code reads. loadStore restores them, using -1 and an empty
 * description when nothing has been saved. saveStore updates the static fields at once and writes
 * the preferences asynchronously.
 */
package com.fendatro.android.smartretailpos.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendatro.android.smartretailpos.core.Application;

public class StoreManager {

    private static final String PREFS_NAME = "STORE_PREFS";

    private static final String PREF_STORE_ID = "PREF_STORE_ID";
    private static final String PREF_STORE_DESCRIPTION = "PREF_STORE_DESCRIPTION";

    private final Context context;

    private final SharedPreferences preferences;

    public StoreManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void loadStore() {
        // -1 means no store has been chosen yet. DownloadManager puts this value into its request
        // paths unchanged.
        Application.STORE_ID = preferences.getLong(PREF_STORE_ID, -1L);
        Application.STORE_DESCRIPTION = preferences.getString(PREF_STORE_DESCRIPTION, "");
    }

    public void saveStore(long store, String storeDesc) {
        Application.STORE_ID = store;
        Application.STORE_DESCRIPTION = storeDesc;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_STORE_ID, store);
        editor.putString(PREF_STORE_DESCRIPTION, storeDesc);
        editor.apply();
    }

}
