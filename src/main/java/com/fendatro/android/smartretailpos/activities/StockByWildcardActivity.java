/*
 * Looks up stock matching the pattern held in CURRENT_WILDCARD through
 * DownloadManager.findStockByWildcard and shows the results in a list. An empty result or an error
 * shows a toast and returns to the previous screen. Selecting a row publishes its code through
 * CURRENT_PRODUCT and starts ProductActivity on top of this list.
 */
package com.fendatro.android.smartretailpos.activities;

import static com.fendatro.android.smartretailpos.core.Application.CURRENT_PRODUCT;
import static com.fendatro.android.smartretailpos.core.Application.CURRENT_WILDCARD;
import static com.fendatro.android.smartretailpos.core.Application.STORE_DESCRIPTION;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.adapters.ProductStockAdapter;
import com.fendatro.android.smartretailpos.entities.ProductStock;
import com.fendatro.android.smartretailpos.managers.DownloadManager;

import java.util.List;

public class StockByWildcardActivity extends AppCompatActivity {

    ListView listView;
    ProgressBar progressBar;
    TextView progressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_stock_list);
        setTitle(getResources().getString(R.string.stock_by_wildcard_activity_title) + " - " + STORE_DESCRIPTION);

        listView = findViewById(R.id.list_view);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.progress_text);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductStockAdapter adapter = (ProductStockAdapter) listView.getAdapter();

                // CURRENT_PRODUCT is shared state, so setting it here also changes what any
                // ProductActivity already in the back stack shows when it next resumes.
                CURRENT_PRODUCT = ((ProductStock) adapter.getItem(position)).getCode();
                Intent intent = new Intent(StockByWildcardActivity.this, ProductActivity.class);
                startActivity(intent);
            }
        });

        // The wildcard is read once here; a later change to CURRENT_WILDCARD does not refresh a
        // list that is already open.
        downloadStockByWildcard();
    }

    private void downloadStockByWildcard() {
        DownloadManager manager = new DownloadManager(this);

        manager.findStockByWildcard(CURRENT_WILDCARD, new DownloadManager.OnProductStockListListener() {
            @Override
            public void onComplete(List<ProductStock> productStocks) {
                // Empty and failed searches both end the screen with onBackPressed, so the list is
                // shown only when it has data.
                if (productStocks.size() == 0) {
                    Toast.makeText(StockByWildcardActivity.this, R.string.stock_by_wildcard_no_stock, Toast.LENGTH_LONG).show();
                    onBackPressed();
                } else {
                    ProductStockAdapter adapter = new ProductStockAdapter(productStocks);
                    listView.setAdapter(adapter);
                    // The progress indicators are hidden only after data arrives; while the
                    // request is pending they stay on screen.
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                // Failure uses a different message from the empty result, so the user can tell a
                // lookup error from no matches.
                Toast.makeText(StockByWildcardActivity.this, R.string.stock_by_wildcard_not_found, Toast.LENGTH_LONG).show();
                onBackPressed();
            }
        });
    }
}
