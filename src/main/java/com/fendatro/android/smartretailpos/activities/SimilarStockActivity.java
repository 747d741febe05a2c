/*
 * Lists the stock entries that DownloadManager.findSimilarStock returns for CURRENT_PRODUCT and
 * lets the user pick one. Picking a row writes its code into CURRENT_PRODUCT and finishes, handing
 * control back to the screen underneath. When that screen is ProductActivity, it reloads for the
 * new code in onResume. An empty result or a failed lookup shows a toast and leaves the screen.
 */
package com.fendatro.android.smartretailpos.activities;

import static com.fendatro.android.smartretailpos.core.Application.CURRENT_PRODUCT;
import static com.fendatro.android.smartretailpos.core.Application.STORE_DESCRIPTION;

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

public class SimilarStockActivity extends AppCompatActivity {

    ListView listView;
    ProgressBar progressBar;
    TextView progressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_stock_list);
        setTitle(getResources().getString(R.string.similar_stock_activity_title) + " - " + STORE_DESCRIPTION);

        listView = findViewById(R.id.list_view);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.progress_text);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Finishing here, instead of starting ProductActivity, avoids stacking another
                // product screen; the one below picks up the new code.
                ProductStockAdapter adapter = (ProductStockAdapter) listView.getAdapter();

                CURRENT_PRODUCT = ((ProductStock) adapter.getItem(position)).getCode();
                finish();
            }
        });

        downloadSimilarStock();
    }

    private void downloadSimilarStock() {
        DownloadManager manager = new DownloadManager(this);

        manager.findSimilarStock(CURRENT_PRODUCT, new DownloadManager.OnProductStockListListener() {
            @Override
            public void onComplete(List<ProductStock> productStocks) {
                // No matching stock counts as a dead end: the user is told and sent back instead
                // of being shown an empty list.
                if (productStocks.size() == 0) {
                    Toast.makeText(SimilarStockActivity.this, R.string.similar_stock_no_stock, Toast.LENGTH_LONG).show();
                    onBackPressed();
                } else {
                    ProductStockAdapter adapter = new ProductStockAdapter(productStocks);
                    listView.setAdapter(adapter);
                    // The progress bar and text are hidden only once the adapter holds data; on an
                    // error or an empty result the screen is left without the list ever showing.
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                Toast.makeText(SimilarStockActivity.this, R.string.similar_stock_not_found, Toast.LENGTH_LONG).show();
                onBackPressed();
            }
        });
    }
}
