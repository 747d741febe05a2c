/*
 * Gives callers a single QueryRepository and ClientRepository per UnitOfWork, both built with the
 * context passed in. Each getter creates its repository on first request and returns that same
 * instance on every later call.
 */
package com.fendatro.android.smartretailpos.core;

import android.content.Context;

import com.fendatro.android.smartretailpos.repositories.ClientRepository;
import com.fendatro.android.smartretailpos.repositories.QueryRepository;

public class UnitOfWork {

    private QueryRepository queryRepository;
    private ClientRepository clientRepository;

    private Context context;

    public UnitOfWork(Context _context) {
        context = _context;
    }

    public QueryRepository getQueryRepository() {
        // Creating the repository lazily means it is only built if something asks for it.
        if (queryRepository == null)
            queryRepository = new QueryRepository(context);
        return queryRepository;
    }

    public ClientRepository getClientRepository() {
        if (clientRepository == null)
            clientRepository = new ClientRepository(context);
        return clientRepository;
    }
}
