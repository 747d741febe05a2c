/*
 * Shows one product's details and picture for the code held in the shared CURRENT_PRODUCT value.
 * onResume compares that value with the code last shown. On a change it hides the detail views,
 * starts an asynchronous stock lookup through DownloadManager, and loads the image from a local
 * file or from a URL supplied by MagentoHelper. The lookup callback fills in and reveals the text
 * views. The image path hides the progress bar once a picture is shown. The buttons open related
 * screens, which read CURRENT_PRODUCT themselves instead of receiving it in the Intent.
 */
package com.fendatro.android.smartretailpos.activities;

import static com.fendatro.android.smartretailpos.core.Application.CURRENT_PRODUCT;
import static com.fendatro.android.smartretailpos.core.Application.STORE_DESCRIPTION;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.entities.ProductStock;
import com.fendatro.android.smartretailpos.helpers.ImageHelper;
import com.fendatro.android.smartretailpos.helpers.MagentoHelper;
import com.fendatro.android.smartretailpos.managers.DownloadManager;
import com.fendatro.android.smartretailpos.tasks.DownloadImageTask;

import java.util.Locale;

public class ProductActivity extends AppCompatActivity {

    TextView productText;
    TextView productModelText;
    TextView colorText;
    TextView sizeText;
    TextView stockText;
    TextView priceText;
    ImageView imageView;
    LinearLayout detailsLayout;
    LinearLayout stockLayout;
    ProgressBar progressBar;
    View separator1;
    View separator2;

    /**
     * Code currently on screen; onResume reloads only when CURRENT_PRODUCT differs from it, so
     * returning from a screen that left the product unchanged keeps the loaded data.
     */
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        setTitle(getResources().getString(R.string.product_activity_title) + " - " + STORE_DESCRIPTION);

        productText = findViewById(R.id.text_product_code);
        productModelText = findViewById(R.id.text_productmodel_description);
        colorText = findViewById(R.id.text_color_code);
        sizeText = findViewById(R.id.text_size_code);
        stockText = findViewById(R.id.text_stock);
        priceText = findViewById(R.id.text_price);

        imageView = findViewById(R.id.image_product);

        detailsLayout = findViewById(R.id.layout_details);
        stockLayout = findViewById(R.id.layout_stock);

        progressBar = findViewById(R.id.progress_bar);

        separator1 = findViewById(R.id.view_separator_1);
        separator2 = findViewById(R.id.view_separator_2);

        // Cleared on each creation so the first onResume compares against no product shown yet and
        // loads.
        code = "";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // SimilarStockActivity sets CURRENT_PRODUCT and finishes, so coming back here with a new
        // code passes this check and refreshes the whole screen.
        if(!code.equals(CURRENT_PRODUCT)) {
            code = CURRENT_PRODUCT;
            productText.setText(CURRENT_PRODUCT);

            // Hides the previous product's details before both requests start, so they stay out of
            // sight while the new data is pending.
            reset();

            downloadProduct();
            setImage();
        }
    }

    /**
     * Fills the text views from the lookup result; on failure only a toast appears, and the views
     * hidden by reset stay hidden.
     */
    private void downloadProduct() {
        DownloadManager manager = new DownloadManager(this);

        manager.findProduct(CURRENT_PRODUCT, new DownloadManager.OnProductStockListener() {
            @Override
            public void onComplete(ProductStock productStock) {
                productModelText.setText(productStock.getDescription());
                colorText.setText(String.format(Locale.US, "%s: %s", getResources().getString(R.string.color_uppercase), productStock.getColorCode()));
                sizeText.setText(String.format(Locale.US, "%s: %s", getResources().getString(R.string.size_uppercase), productStock.getSizeCode()));
                stockText.setText(String.format(Locale.US, "%s: %s", getResources().getString(R.string.stock_uppercase), productStock.getQuantity()));

                // A price of zero or less leaves the price field blank instead of showing a dollar
                // amount.
                if(productStock.getPrice() > 0)
                    priceText.setText(String.format(Locale.US, "$%s", productStock.getPrice()));
                else priceText.setText("");

                productModelText.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.VISIBLE);
                stockLayout.setVisibility(View.VISIBLE);
                separator1.setVisibility(View.VISIBLE);
                separator2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                Toast.makeText(ProductActivity.this, R.string.product_not_found, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void reset() {
        productModelText.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);
        stockLayout.setVisibility(View.GONE);
        separator1.setVisibility(View.GONE);
        separator2.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes the image to the display width. The cache file name is the first 12 characters of the
     * code plus .jpg, so CURRENT_PRODUCT must have at least 12 characters or substring throws.
     */
    private void setImage() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        final String fileName = CURRENT_PRODUCT.substring(0,12) + ".jpg";

        ImageHelper imageHelper = new ImageHelper(this).setFileName(fileName).setDirectoryName("images");

        // A cached file in the images directory skips the network path and ends the loading state
        // here.
        if(imageHelper.fileExists()) {
            imageView.setImageBitmap(imageHelper.load(width));
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            return;
        }

        MagentoHelper.getProductImageUrl(CURRENT_PRODUCT.substring(0,12), new MagentoHelper.MagentoListener() {
            @Override
            public void onProductImageUrl(String url) {
                // Without a URL nothing is downloaded, and the progress bar stays visible with the
                // image hidden.
                if(url == null) return;
                DownloadImageTask task = new DownloadImageTask(ProductActivity.this, fileName,imageView, progressBar, width);
                task.execute(url);
            }
        });
    }

    /**
     * Public with a View parameter so the layout can bind it as a click handler; the target screen
     * reads CURRENT_PRODUCT on its own.
     */
    public void goToSimilarStockActivity(View view) {
        Intent intent = new Intent(this, SimilarStockActivity.class);
        startActivity(intent);
    }

    public void goToStoreStockActivity(View view) {
        Intent intent = new Intent(this, StoreStockActivity.class);
        startActivity(intent);
    }

    public void goToClientActivity(View view) {
        Intent intent = new Intent(this, ClientActivity.class);
        startActivity(intent);
    }
}
