/*
 * Activates the app against a license server and keeps the result. validate sends the license key
 * and the device's ANDROID_ID to the license URL from resources. A reply starting with "@" is
 * split into a client id and a base URL, which are committed to preferences. isValid, getClient
 * and getBaseUrl read those values back afterwards. Any other reply text is passed to the listener
 * as the error message.
 */
package com.fendatro.android.smartretailpos.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fendatro.android.smartretailpos.R;

public class LicenseManager {

    public interface OnLicenseResponseListener {
        void onLicenseOk();
        void onLicenseError(String msg);
    }

    private static final String PREFS_NAME = "LICENSE_PREFS";

    private static final String PREF_BASE_URL = "PREF_BASE_URL";
    private static final String PREF_CLIENT_ID = "PREF_CLIENT_ID";

    private final Context context;

    private final SharedPreferences preferences;

    public LicenseManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A license counts as valid only once a positive client id is stored. Before any successful
     * validate, the default of 0 makes this false.
     */
    public boolean isValid() {
        return getClient() > 0;
    }

    private String getSerialNumber() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void validate(String key, final OnLicenseResponseListener listener) {
        String targetUrl = context.getResources().getString(R.string.license_url) + "/" + key + "/" + getSerialNumber();

        // This builds its own queue instead of using the shared one in BaseSyncManager. So license
        // requests get neither the sync tag nor the sync retry policy.
        RequestQueue queue = Volley.newRequestQueue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, targetUrl,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Only a leading "@" means success. For a reply "@7|base", the rest ("7|base")
                    // is stored before onLicenseOk runs, so the listener can already read the new
                    // values.
                    if (!response.startsWith("@")) {
                        listener.onLicenseError(response);
                    } else {
                        processLicense(response.substring(1));
                        listener.onLicenseOk();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error == null) {
                        listener.onLicenseError(context.getResources().getString(R.string.license_error));
                    } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        listener.onLicenseError(context.getResources().getString(R.string.license_error_unauthorized));
                    } else {
                        listener.onLicenseError(context.getResources().getString(R.string.license_error));
                    }
                }
            }
        );
        queue.add(stringRequest);
    }

    private void processLicense(String license) {
        // Expects "id|url". For example, "7|base" stores client 7 and base URL "base". If the
        // first field is not an int, or there is no second field, parseInt or the array index
        // throws inside the response callback.
        String[] values = license.split("\\|");

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_CLIENT_ID, Integer.parseInt(values[0]));
        editor.putString(PREF_BASE_URL, values[1]);
        editor.commit();
    }

    public int getClient() {
        return preferences.getInt(PREF_CLIENT_ID, 0);
    }

    public String getBaseUrl() {
        return preferences.getString(PREF_BASE_URL, "");
    }
}
