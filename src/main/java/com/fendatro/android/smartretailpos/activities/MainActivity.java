/*
 * Serves as the home screen: it restores the saved store, refreshes the store list from the
 * server, starts the upload service and sets the application token. It then offers product search,
 * the client list, a store picker and logout. The current store lives in the static Application
 * fields STORE_ID, STORE_DESCRIPTION and STORES, which other screens read, and it is persisted
 * through StoreManager.saveStore; an ID of -1 means that no store is selected. downloadStores
 * reconciles the saved choice with the list the server returns, and product search stays blocked
 * until a store is set.
 */
package com.fendatro.android.smartretailpos.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.core.Application;
import com.fendatro.android.smartretailpos.entities.Store;
import com.fendatro.android.smartretailpos.helpers.MagentoHelper;
import com.fendatro.android.smartretailpos.managers.AccountManager;
import com.fendatro.android.smartretailpos.managers.DownloadManager;
import com.fendatro.android.smartretailpos.managers.StoreManager;
import com.fendatro.android.smartretailpos.services.UploadService;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    StoreManager storeManager;
    TextView currentStoreText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(R.string.app_name_uppercase);
        // Camera permission is requested with request code 1 on every creation, and the rest of
        // the setup runs without waiting for the user's answer.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        currentStoreText = findViewById(R.id.text_current_store);
        storeManager = new StoreManager(this);
        storeManager.loadStore();
        // The label reflects STORE_ID as it stands after loadStore; a value of -1 shows the prompt
        // to pick a store.
        if (Application.STORE_ID == -1) {
            currentStoreText.setText(R.string.select_current_store);
        } else {
            currentStoreText.setText(Application.STORE_DESCRIPTION);
        }
        // The label set above may be replaced again once the downloadStores callback arrives.
        this.downloadStores();
        UploadService.startUpload(this);
        MagentoHelper.setApplicationToken();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_exit) {
            this.logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void downloadStores() {
        DownloadManager downloadManager = new DownloadManager(this);
        downloadManager.findStores(new DownloadManager.OnStoreListener() {
            @Override
            public void onComplete(List<Store> storeList) {
                // STORES is assigned before switching threads, so changeStores can see the new
                // list even before the label changes; the rest runs on the UI thread because it
                // touches views.
                Application.STORES = storeList;
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the server returns no stores, the selection is cleared both in
                        // Application and through storeManager, and the prompt is shown.
                        if (storeList == null || storeList.size() == 0) {
                            Application.STORE_ID = -1;
                            Application.STORE_DESCRIPTION = "";
                            storeManager.saveStore(-1, "");
                            currentStoreText.setText(R.string.select_current_store);
                        } else {
                            boolean found = false;
                            // A previously selected store is kept only if its ID is still in the
                            // new list, and its description is refreshed from the server copy.
                            if (Application.STORE_ID != -1) {
                                for(Store s:storeList) {
                                    if (s.getId() == Application.STORE_ID) {
                                        found = true;
                                        Application.STORE_ID = s.getId();
                                        Application.STORE_DESCRIPTION = s.getDescription();
                                        storeManager.saveStore(s.getId(), s.getDescription());
                                        currentStoreText.setText(s.getDescription());
                                        break;
                                    }
                                }
                            }
                            // Otherwise the first store is chosen. For example, a saved ID of 7
                            // with a list of IDs 3 and 5 selects store 3; with no saved store (-1)
                            // the loop is skipped and store 3 is also chosen.
                            if (!found) {
                                Store s = storeList.get(0);
                                Application.STORE_ID = s.getId();
                                Application.STORE_DESCRIPTION = s.getDescription();
                                storeManager.saveStore(s.getId(), s.getDescription());
                                currentStoreText.setText(s.getDescription());
                            }

                        }
                    }
                });
            }

            @Override
            public void onError() {
                // On failure, STORES and the current store are left as they were.
                Toast.makeText(MainActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        });

    }

    public void goToSearchProductActivity(View v) {
        // Product search needs a selected store, so an ID of -1 shows a toast instead.
        if (Application.STORE_ID == -1) {
            Toast.makeText(this, R.string.select_store_message, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, SearchProductActivity.class);
            startActivity(intent);
        }
    }

    public void goToClientListActivity(View v) {
        Intent intent = new Intent(this, ClientListActivity.class);
        startActivity(intent);
    }

    public void changeStores(View v) {
        // An empty STORES list means no stores have been received yet, so the picker is not shown.
        if (Application.STORES.size() == 0) {
            Toast.makeText(this, R.string.wait_for_stores_to_load, Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.store_select);
        // ArrayAdapter displays each Store by its toString value in a single-choice list.
        final ArrayAdapter<Store> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
        for (Store s : Application.STORES) {
            arrayAdapter.add(s);
        }

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Store store = arrayAdapter.getItem(which);
                // getItem can return null for a position outside the adapter, and in that case
                // nothing changes.
                if (store == null) {
                    return;
                }
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentStoreText.setText(store.getDescription());
                    }
                });
                // The chosen store is persisted through StoreManager.saveStore after the label
                // update has been queued.
                storeManager.saveStore(store.getId(), store.getDescription());
            }
        });
        builder.show();
    }

    private void logout() {
        new AlertDialog.Builder(this)
            .setTitle(getString(R.string.logout))
            .setMessage(R.string.logout_confirm)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Confirming clears the account through AccountManager.reset, then opens
                    // LoginActivity and finishes this screen; choosing No just closes the dialog.
                    new AccountManager(MainActivity.this).reset();
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            })
            .setNegativeButton(R.string.no, null).show();
    }
}
