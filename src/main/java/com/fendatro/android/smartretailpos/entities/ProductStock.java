/*
 * Read-only view of one product variant's stock line, built from a JSON object by nine fixed key
 * names. The constructor reads each key once and the getters return the stored values; nothing
 * here is persisted.
 */
package com.fendatro.android.smartretailpos.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductStock {

    private long idProduct;
    private String code;
    private String description;
    private String colorCode;
    private String colorDescription;
    private String sizeCode;
    private String sizeDescription;
    private int quantity;
    private double price;

    /**
     * Every key is required, because JSONObject's typed getters throw JSONException when a key is
     * missing or cannot be coerced. A partial object therefore fails the whole construction
     * instead of leaving defaults. getInt and getDouble also accept numbers sent as numeric
     * strings.
     */
    public ProductStock(JSONObject json) throws JSONException {
        idProduct = json.getLong("IdProduct");
        code = json.getString("Code");
        description = json.getString("Description");
        colorCode = json.getString("ColorCode");
        colorDescription = json.getString("ColorDescription");
        sizeCode = json.getString("SizeCode");
        sizeDescription = json.getString("SizeDescription");
        quantity = json.getInt("Quantity");
        price = json.getDouble("Price");
    }

    public long getIdProduct() {
        return idProduct;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getColorDescription() {
        return colorDescription;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public String getSizeDescription() {
        return sizeDescription;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }
}
