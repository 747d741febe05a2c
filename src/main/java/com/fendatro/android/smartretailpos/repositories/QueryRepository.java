/*
 * Binds the generic ORM repository to the Query entity, adding no operations of its own.
 */
package com.fendatro.android.smartretailpos.repositories;

import android.content.Context;

import com.fendatro.android.smartretailpos.entities.Query;

public class QueryRepository extends GenericRepository<Query> {

    public QueryRepository(Context context) {
        super(context, Query.class);
    }




}
