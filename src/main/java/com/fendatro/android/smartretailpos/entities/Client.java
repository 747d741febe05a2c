/*
 * Persistent record of a customer's request for a product at a store, mapped to a table through
 * ORMLite annotations. The public constructor fills every field except the id and stamps the
 * current time. ORMLite builds rows it reads through the package-private no-argument constructor.
 * The getters expose the values read-only.
 */
package com.fendatro.android.smartretailpos.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A customer who asked for a product, registered in a store.
 */
@DatabaseTable
public class Client {

    /**
     * Stays zero until ORMLite inserts the row and writes the generated key back into this field.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String surname;

    @DatabaseField
    private String dni;

    @DatabaseField
    private String email;

    @DatabaseField
    private String product;

    @DatabaseField
    private long storeId;

    @DatabaseField
    private Date date;

    Client() {
        // for ORMLite
    }

    public Client(String name, String surname, String dni, String email, String product, long storeId) {
        this.name = name;
        this.surname = surname;
        this.dni = dni;
        this.email = email;
        this.product = product;
        this.storeId = storeId;
        // The timestamp is taken when the object is built, not when it is saved.
        this.date = new Date();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getDni() {
        return dni;
    }

    public String getEmail() {
        return email;
    }

    public String getProduct() {
        return product;
    }

    public long getStoreId() {
        return storeId;
    }

    public Date getDate() {
        return date;
    }
}
