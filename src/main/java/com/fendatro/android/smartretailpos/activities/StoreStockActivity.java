/*
 * Shows the StoreStock entries that DownloadManager.findStockOnStores returns for CURRENT_PRODUCT,
 * using StoreStockAdapter and its own layout. Unlike the product stock lists it sets no item click
 * listener, so the rows are for display only. An empty result or an error shows a toast and goes
 * back.
 */
package com.fendatro.android.smartretailpos.activities;

import static com.fendatro.android.smartretailpos.core.Application.CURRENT_PRODUCT;
import static com.fendatro.android.smartretailpos.core.Application.STORE_DESCRIPTION;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.adapters.StoreStockAdapter;
import com.fendatro.android.smartretailpos.entities.StoreStock;
import com.fendatro.android.smartretailpos.managers.DownloadManager;

import java.util.List;

public class StoreStockActivity extends AppCompatActivity {

    ListView listView;
    ProgressBar progressBar;
    TextView progressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_stock);
        setTitle(getResources().getString(R.string.strore_stock_activity_title) + " - " + STORE_DESCRIPTION);

        listView = findViewById(R.id.list_view);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.progress_text);

        // The product code comes from the shared CURRENT_PRODUCT, which is set before
        // ProductActivity opens this screen, and not from the Intent.
        downloadStoreStock();
    }

    private void downloadStoreStock() {
        DownloadManager manager = new DownloadManager(this);

        manager.findStockOnStores(CURRENT_PRODUCT, new DownloadManager.OnStoreStockListener() {
            @Override
            public void onComplete(List<StoreStock> storeStocks) {
                // A product with no store entries ends the screen at once with a message instead
                // of showing an empty list.
                if (storeStocks.size() == 0) {
                    Toast.makeText(StoreStockActivity.this, R.string.store_stock_no_stock, Toast.LENGTH_LONG).show();
                    onBackPressed();
                } else {
                    StoreStockAdapter adapter = new StoreStockAdapter(storeStocks);
                    listView.setAdapter(adapter);
                    // The loading indicators are swapped for the list only after the adapter is
                    // set.
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                // On failure the screen goes back immediately, so the progress views are never
                // replaced.
                Toast.makeText(StoreStockActivity.this, R.string.store_stock_not_found, Toast.LENGTH_LONG).show();
                onBackPressed();
            }
        });
    }
}
