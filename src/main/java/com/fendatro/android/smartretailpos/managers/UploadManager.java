/*
 * Uploads clients stored on the device to the backend in batches of at most 50. A preferences key
 * holds the id of the last client the server accepted. Each uploadClients call reads the clients
 * with a greater id, posts them as one JSON object and, on success, moves that key forward to the
 * id of the batch's last client. The boolean result tells the caller whether a request was queued.
 * Calling again after each onSyncOk works through the backlog until it returns false.
 */
package com.fendatro.android.smartretailpos.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.core.Application;
import com.fendatro.android.smartretailpos.entities.Client;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager extends BaseSyncManager {

    public interface OnSyncBaseListener {
        void onSyncOk();
        void onSyncError(String error);
    }

    private final static String PREF_LAST_SYNC_CLIENT = "PREF_LAST_SYNC_CLIENT";

    public UploadManager(Context context) {
        super(context);
    }

    /**
     * Returns false without calling the listener when the query fails or nothing is pending.
     * Returns true when a request was queued and the listener will be called later.
     */
    public boolean uploadClients(final OnSyncBaseListener listener) {
        final String url = Application.BASE_URL + "/"
                + context.getResources().getString(R.string.upload_client_service) + "/"
                + accountManager.getUserToken();

        // The default of 0 means the first call selects every client with a positive id.
        long lastId = preferences.getLong(PREF_LAST_SYNC_CLIENT, 0);
        List<Client> clients = unitOfWork.getClientRepository().getAllWithIdGreaterThan(lastId);
        if (clients == null) return false; // The query failed

        // With 120 pending clients, this call sends the first 50, and the next call starts after
        // the id saved from this batch.
        if (clients.size() > 50) {
            clients = clients.subList(0, 50);
        }

        if (clients.size() == 0) return false; // No more results

        final List<Client> clientsToUpload = clients;

        RequestQueue queue = getQueue();

        JsonObjectRequest jsObjRequest = (JsonObjectRequest) prepareRequest(new JsonObjectRequest
            (Request.Method.POST, url, getClients(clientsToUpload), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // The saved marker is the id of the batch's last element, so this depends on
                    // the repository returning clients in ascending id order. For example, a batch
                    // with ids 51 to 100 stores 100.
                    Client client = clientsToUpload.get(clientsToUpload.size() - 1);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong(PREF_LAST_SYNC_CLIENT, client.getId());
                    editor.commit();
                    listener.onSyncOk();
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onSyncError(error.getMessage());
                }

            }) {

                // Returning an empty map means no extra headers are added to the request.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String>  params = new HashMap<String, String>();
                    // Header not needed
                    return params;
                }
            }
        );
        queue.add(jsObjRequest);
        return true;
    }

    /**
     * Wraps the batch as an object whose "Clients" key holds one object per client. Each object
     * carries the device's ANDROID_ID, and its date is formatted as yyyyMMddHHmmss: fourteen
     * digits, year first, then down to seconds.
     */
    private JSONObject getClients(List<Client> clients) {
        JSONObject json = new JSONObject();
        try {
            JSONArray clientsJson = new JSONArray();

            DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String serialNumber = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            for (Client client : clients) {
                JSONObject clientJson = new JSONObject();

                clientJson.put("DeviceId", serialNumber);

                String date = sdf.format(client.getDate());
                clientJson.put("Date", date);
                clientJson.put("Name", client.getName());
                clientJson.put("Surname", client.getSurname());
                clientJson.put("DNI", client.getDni());
                clientJson.put("Email", client.getEmail());
                clientJson.put("Product", client.getProduct());
                clientJson.put("StoreId", client.getStoreId());

                clientsJson.put(clientJson);
            }
            json.put("Clients", clientsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
