/*
 * One store's stock of a product and its distance, parsed from a JSON object by four fixed keys
 * and exposed through getters.
 */
package com.fendatro.android.smartretailpos.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreStock {

    private long storeId;
    private String storeName;
    private int stock;
    private double distanceKm;

    public StoreStock(JSONObject json) throws JSONException {
        storeId = json.getLong("StoreId");
        storeName = json.getString("StoreName");
        stock = json.getInt("Stock");
        // The distance is a double in kilometres; a missing or non-numeric value makes the
        // constructor throw.
        distanceKm = json.getDouble("DistanceKm");
    }

    public long getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getStock() {
        return stock;
    }

    public double getDistanceKm() {
        return distanceKm;
    }
}
