package com.fendatro.android.smartretailpos.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A search the user made: a scanned or typed code, a code pattern or a name.
 */
@DatabaseTable
public class Query {

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String text;

    @DatabaseField
    private Date date;

    Query() {
        // for ORMLite
    }

    public Query(String text) {
        this.text = text;
        this.date = new Date();
    }
}
