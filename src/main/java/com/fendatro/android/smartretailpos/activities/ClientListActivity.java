/*
 * Loads every saved client through a new UnitOfWork and shows them in a ListView through
 * ClientAdapter, with the screen title followed by the current store description.
 */
package com.fendatro.android.smartretailpos.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.adapters.ClientAdapter;
import com.fendatro.android.smartretailpos.core.Application;
import com.fendatro.android.smartretailpos.core.UnitOfWork;
import com.fendatro.android.smartretailpos.entities.Client;

import java.util.List;

public class ClientListActivity extends AppCompatActivity {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);
        setTitle(getResources().getString(R.string.client_list_activity_title) + " - " + Application.STORE_DESCRIPTION);
        UnitOfWork unitOfWork = new UnitOfWork(this);
        listView = findViewById(R.id.list_view);
        List<Client> clients = unitOfWork.getClientRepository().getAll();
        // Only a null result counts as having no clients: it shows a long toast and leaves the
        // screen, while an empty list is still handed to the adapter.
        if (clients == null) {
            Toast.makeText(this, R.string.client_list_empty, Toast.LENGTH_LONG).show();
            onBackPressed();
        } else {
            listView.setAdapter(new ClientAdapter(clients));
        }
    }
}
