/*
 * Talks to the retail backend for login and stock lookups. Each call builds a URL path from
 * Application.BASE_URL and a service name from string resources. Lookups add the stored user
 * token, the search code and Application.STORE_ID. The request is queued on the shared Volley
 * queue, and the result comes back through a listener. Login must succeed before lookups work,
 * because they read the token it saves through the account manager. Login progress is also kept as
 * a persisted sync status. JSON replies are turned into entity objects, and a parse failure
 * reaches the listener as onError, just like a network failure.
 */
package com.fendatro.android.smartretailpos.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.core.Application;
import com.fendatro.android.smartretailpos.entities.ProductStock;
import com.fendatro.android.smartretailpos.entities.Store;
import com.fendatro.android.smartretailpos.entities.StoreStock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager extends BaseSyncManager {

    public interface OnStoreStockListener {
        void onComplete(List<StoreStock> storeStockList);
        void onError();
    }

    public interface OnSyncListener {
        void onSyncOk();
        void onSyncError(String error);
    }

    public interface OnProductStockListener {
        void onComplete(ProductStock productStock);
        void onError();
    }

    public interface OnProductStockListListener {
        void onComplete(List<ProductStock> productStocks);
        void onError();
    }

    public interface OnStoreListener {
        void onComplete(List<Store> storeList);
        void onError();
    }

    private static final String PREF_SYNC_STATUS = "PREF_SYNC_STATUS";

    public static final int SYNC_STATUS_ERROR = 0;
    public static final int SYNC_STATUS_ONGOING = 1;
    public static final int SYNC_STATUS_OK = 2;

    public DownloadManager(Context context) {
        super(context);
    }

    /**
     * Falls back to SYNC_STATUS_ERROR when nothing is stored, so a fresh install reads as a failed
     * sync until a login is tried.
     */
    public int getSyncStatus() {
        return preferences.getInt(PREF_SYNC_STATUS, SYNC_STATUS_ERROR);
    }

    public void setSyncStatus(int status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_SYNC_STATUS, status);
        // apply writes to disk asynchronously, but the in-memory value is visible to getSyncStatus
        // straight away.
        editor.apply();
    }

    /**
     * Marks the sync as ongoing, then POSTs to the login service with the user name and password
     * as path segments. On success it saves the token and name and sets the status to OK. On any
     * failure it sets the status to ERROR.
     */
    public void getUserToken(final String userName, String password, final OnSyncListener listener) {
        setSyncStatus(SYNC_STATUS_ONGOING);

        final RequestQueue queue = getQueue();

        // Uri.encode keeps each credential a single path segment. For example, a password "a/b" is
        // sent as "a%2Fb".
        final String url = Application.BASE_URL + "/"
                + context.getResources().getString(R.string.login_service) + "/"
                + Uri.encode(userName) + "/"
                + Uri.encode(password);

        final StringRequest request = (StringRequest) prepareRequest(new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String userToken = response;
                        // The reply may carry more fields after a "$", and only the text before
                        // the first "$" is kept. So "abc$xyz" stores the token "abc", and a reply
                        // without "$" is stored whole.
                        if (response.contains("$")) {
                            String[] values = response.split("\\$");
                            userToken = values[0];
                        }
                        accountManager.setUserToken(userToken);
                        accountManager.setUserName(userName);

                        urlsCompleted.add(url);
                        // The status is set before the listener runs, so a listener that reads
                        // getSyncStatus already sees OK.
                        setSyncStatus(SYNC_STATUS_OK);
                        listener.onSyncOk();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error == null) {
                    listener.onSyncError(context.getResources().getString(R.string.sync_user_error));
                } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    listener.onSyncError(context.getResources().getString(R.string.sync_user_unauthorized));
                } else {
                    listener.onSyncError(context.getResources().getString(R.string.sync_user_error));
                }
                // This runs after the listener, so a listener that checks getSyncStatus still sees
                // ONGOING.
                setSyncStatus(SYNC_STATUS_ERROR);
            }
        }));

        queue.add(request);
    }

    /**
     * Looks up one product for the current store. The reply must be a JSON object that
     * ProductStock can parse; otherwise the listener gets onError.
     */
    public void findProduct(final String productCode, final OnProductStockListener listener) {
        final RequestQueue queue = getQueue();

        // STORE_ID is read when this method is called. StoreManager.loadStore leaves it at -1 when
        // no store has been saved, and that value then goes into the path as is.
        long storeId = Application.STORE_ID;

        // productCode is inserted as given, without Uri.encode, so the caller must pass a
        // path-safe code.
        final String url = Application.BASE_URL + "/"
                + context.getResources().getString(R.string.product_service) + "/"
                + accountManager.getUserToken() + "/"
                + productCode + "/"
                + storeId;

        final JsonObjectRequest jsObjRequest = (JsonObjectRequest) prepareRequest(new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ProductStock productStock = new ProductStock(response);
                            listener.onComplete(productStock);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onError();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError();
                    }
                }));

        queue.add(jsObjRequest);
    }

    /**
     * Uses the same path shape as findProduct, but expects a JSON array with one StoreStock per
     * element.
     */
    public void findStockOnStores(final String productCode, final OnStoreStockListener listener) {
        final RequestQueue queue = getQueue();

        long storeId = Application.STORE_ID;

        final String url = Application.BASE_URL + "/"
                + context.getResources().getString(R.string.store_stock_service) + "/"
                + accountManager.getUserToken() + "/"
                + productCode + "/"
                + storeId;

        final JsonArrayRequest jsArrRequest = (JsonArrayRequest) prepareRequest(new JsonArrayRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            ArrayList<StoreStock> stores = new ArrayList<>();

                            for (int i = 0; i < response.length(); i++) {
                                // If any element fails to parse, the whole result is dropped: the
                                // catch reports onError and no partial list is delivered.
                                JSONObject jsStock = (JSONObject) response.get(i);
                                StoreStock store = new StoreStock(jsStock);
                                stores.add(store);
                            }

                            listener.onComplete(stores);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onError();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError();
                    }
                }));

        queue.add(jsArrRequest);
    }

    /**
     * The three searches below differ only in their service name and in whether the code is
     * encoded. All of them leave the request and parsing to findProductStocks.
     */
    public void findSimilarStock(String productCode, OnProductStockListListener listener) {
        long storeId = Application.STORE_ID;

        String targetUrl = Application.BASE_URL + "/"
                + context.getResources().getString(R.string.similar_stock_service) + "/"
                + accountManager.getUserToken() + "/"
                + productCode + "/"
                + storeId;

        findProductStocks(targetUrl, listener);
    }

    public void findStockByName(String productCode, OnProductStockListListener listener) {
        long storeId = Application.STORE_ID;

        String targetUrl = Application.BASE_URL + "/"
                + context.getResources().getString(R.string.stock_by_name_service) + "/"
                + accountManager.getUserToken() + "/"
                + Uri.encode(productCode) + "/"
                + storeId;

        findProductStocks(targetUrl, listener);
    }

    public void findStockByWildcard(String productCode, OnProductStockListListener listener) {
        long storeId = Application.STORE_ID;

        String targetUrl = Application.BASE_URL + "/"
                + context.getResources().getString(R.string.stock_by_wildcard_service) + "/"
                + accountManager.getUserToken() + "/"
                + productCode + "/"
                + storeId;

        findProductStocks(targetUrl, listener);
    }

    /**
     * Sends a GET to the given URL and turns each array element into a ProductStock. An empty
     * array gives an empty list through onComplete, not onError.
     */
    private void findProductStocks(String url, final OnProductStockListListener listener) {
        final RequestQueue queue = getQueue();

        final JsonArrayRequest jsArrRequest = (JsonArrayRequest) prepareRequest(new JsonArrayRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            ArrayList<ProductStock> productStocks = new ArrayList<>();

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsStock = (JSONObject) response.get(i);
                                ProductStock productStock = new ProductStock(jsStock);
                                productStocks.add(productStock);
                            }

                            listener.onComplete(productStocks);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onError();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError();
                    }
                }));

        queue.add(jsArrRequest);
    }

    public void findStores(final OnStoreListener listener) {
        final RequestQueue queue = getQueue();

        long storeId = Application.STORE_ID;

        // "-" fills the slot that the other services use for a product code, so the path keeps the
        // same shape.
        final String url = Application.BASE_URL + "/"
                + context.getResources().getString(R.string.store_service) + "/"
                + accountManager.getUserToken() + "/"
                + "-" + "/"
                + storeId;

        final JsonArrayRequest jsArrRequest = (JsonArrayRequest) prepareRequest(new JsonArrayRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            ArrayList<Store> stores = new ArrayList<>();

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsStore = (JSONObject) response.get(i);
                                Store store = new Store(jsStore);
                                // Stores with an id of 1 or lower are left out. For example, a
                                // reply with ids 1, 2 and 5 delivers only 2 and 5.
                                if (store.getId() > 1L) {
                                    stores.add(store);
                                }
                            }

                            listener.onComplete(stores);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onError();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError();
                    }
                }));

        queue.add(jsArrRequest);
    }
}
