/*
 * A store as the back-end lists it, read from the JSON keys "Id" and "Description".
 */
package com.fendatro.android.smartretailpos.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Store {

    private long id;
    private String description;

    /**
     * Throws JSONException if either key is absent or has the wrong type.
     */
    public Store(JSONObject json) throws JSONException {
        id = json.getLong("Id");
        description = json.getString("Description");
    }

    public long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The store dialog's ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return description;
    }
}
