/*
 * Adds to the generic client repository a query for rows whose id is above a given value,
 * returning null if the query fails.
 */
package com.fendatro.android.smartretailpos.repositories;

import android.content.Context;

import com.fendatro.android.smartretailpos.entities.Client;

import java.sql.SQLException;
import java.util.List;

public class ClientRepository extends GenericRepository<Client> {

    public ClientRepository(Context context) {
        super(context, Client.class);
    }

    public List<Client> getAllWithIdGreaterThan(long id) {
        try {
            // gt is exclusive: with id 5, rows 6 and up are returned and row 5 is not.
            return dao.queryBuilder().where().gt("id", id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


}
