/*
 * Tests of the product screen and the screens it leads to, run at store 2 after the shop token is
 * fetched. They cover a known code's details, an empty price and a not-found toast, and an image
 * read from local storage or downloaded from the shop and saved. They also cover a similar product
 * replacing the current one and other stores' stock and distance. The similar-product and
 * store-stock screens show a toast and close when nothing is found or the back-end is unreachable.
 */
package com.fendatro.android.smartretailpos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.core.Application;
import com.fendatro.android.smartretailpos.helpers.ImageHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ProductActivityTest extends AppTest {

    /** Logged in at store 2 (UNICENTER) with the shop's token fetched, the product screen for the code. */
    private ActivityController<ProductActivity> open(String code) {
        // startApp already waits for stores; the extra wait makes the product screen open with
        // MAGENTO_TOKEN set.
        startApp();
        waitFor(() -> Application.MAGENTO_TOKEN != null);
        Application.CURRENT_PRODUCT = code;
        // CURRENT_PRODUCT is set before setup so the screen finds the code as it is created.
        return Robolectric.buildActivity(ProductActivity.class).setup();
    }

    private static ProductActivity loaded(ActivityController<ProductActivity> controller) {
        ProductActivity activity = controller.get();
        // The details layout is visible only once the product's answer has arrived, so its
        // visibility marks the load as done.
        waitFor(() -> activity.findViewById(R.id.layout_details).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void aKnownCodeShowsItsDetails() {
        View screen = loaded(open("JKT100200BLK038")).getWindow().getDecorView();

        assertEquals("JKT100200BLK038", text(screen, R.id.text_product_code));
        assertEquals("LEATHER JACKET", text(screen, R.id.text_productmodel_description));
        assertEquals("COLOUR: BLK", text(screen, R.id.text_color_code));
        assertEquals("SIZE: 038", text(screen, R.id.text_size_code));
        assertEquals("STOCK: 5", text(screen, R.id.text_stock));
        assertEquals("$199.9", text(screen, R.id.text_price));
    }

    @Test
    public void aZeroPriceIsNotShownAndAnUnknownCodeIsNotFound() {
        View screen = loaded(open("SHI200300NAV040")).getWindow().getDecorView();
        assertEquals("STOCK: 0", text(screen, R.id.text_stock));
        // For this product the stock line still shows 0, while the price text is left empty
        // instead of "$0".
        assertEquals("", text(screen, R.id.text_price));

        // A code the back-end does not know shows the not-found toast and keeps the details
        // hidden.
        Application.CURRENT_PRODUCT = "XXX000000XXX000";
        ProductActivity unknown = Robolectric.buildActivity(ProductActivity.class).setup().get();
        waitFor(() -> unknown.getString(R.string.product_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, unknown.findViewById(R.id.layout_details).getVisibility());
    }

    @Test
    public void aSavedImageIsShown() {
        // The file is named by model and colour without the size. JKT100200BLK.jpg therefore
        // serves the JKT100200BLK040 product, as JKT100200BLK040 minus its last three characters
        // is JKT100200BLK.
        new ImageHelper(context).setFileName("JKT100200BLK.jpg").setDirectoryName("images")
                .save(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));

        ProductActivity activity = open("JKT100200BLK040").get();

        ImageView image = activity.findViewById(R.id.image_product);
        assertEquals(View.VISIBLE, image.getVisibility());
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The 40x20 bitmap keeps its 2:1 width-to-height ratio. It is shown with no waitFor, and
        // the progress bar is gone because nothing was downloaded.
        assertEquals(shown.getWidth() / 2, shown.getHeight());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void anImageNotSavedComesFromTheShopAndIsSaved() {
        ProductActivity activity = open("JKT300400BLU040").get();

        ImageView image = activity.findViewById(R.id.image_product);
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The downloaded image is scaled to the screen width, with a height of width * 4 / 3. For
        // example, a width of 480 gives a height of 640.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, shown.getWidth());
        assertEquals(shown.getWidth() * 4 / 3, shown.getHeight());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        // The download is also written to images/JKT300400BLU.jpg, named by model and colour.
        assertTrue(new ImageHelper(context).setFileName("JKT300400BLU.jpg").setDirectoryName("images").fileExists());
    }

    @Test
    public void aPickedSimilarProductReplacesTheProduct() {
        ActivityController<ProductActivity> controller = open("JKT100200BLK038");
        ProductActivity product = loaded(controller);

        click(product, R.string.similar_stock_activity_title);
        SimilarStockActivity similar = next(product, SimilarStockActivity.class);
        ListView list = list(similar);
        // The similar list for JKT100200BLK038 has two rows: a size variant, and a colour variant
        // RED with stock 3.
        assertEquals(2, list.getCount());
        assertEquals("SIZE 40", text(row(list, 0), R.id.text_size));
        assertEquals("RED", text(row(list, 1), R.id.text_color));
        assertEquals("3", text(row(list, 1), R.id.text_stock));
        shadowOf(list).performItemClick(1);
        assertTrue(similar.isFinishing());

        // Picking a row finishes the similar screen, and the product screen picks up the new code
        // on resume, hence the pause and resume.
        controller.pause().resume();
        waitFor(() -> text(product.getWindow().getDecorView(), R.id.text_color_code).equals("COLOUR: RED"));
        // Only the colour part changes: BLK becomes RED and size 038 is kept.
        assertEquals("JKT100200RED038", text(product.getWindow().getDecorView(), R.id.text_product_code));

        Application.CURRENT_PRODUCT = "SHI200300NAV040";
        // SHI200300NAV040 has no similar stock, while a dead back-end gives the not-found toast.
        // In both cases toastOf also asserts that the screen finishes.
        assertEquals(product.getString(R.string.similar_stock_no_stock), toastOf(SimilarStockActivity.class));
        Application.BASE_URL = DEAD_URL;
        assertEquals(product.getString(R.string.similar_stock_not_found), toastOf(SimilarStockActivity.class));
    }

    @Test
    public void otherStoresShowTheirStockAndDistance() {
        ProductActivity product = loaded(open("JKT100200BLK038"));

        click(product, R.string.strore_stock_activity_title);
        ListView list = list(next(product, StoreStockActivity.class));
        assertEquals(3, list.getCount());
        assertEquals("ALTO PALERMO", text(row(list, 1), R.id.text_store_name));
        assertEquals("2", text(row(list, 1), R.id.text_stock));
        // The distance is shown with " Km." appended, and the last store shows ONLINE instead of a
        // distance.
        assertEquals("13.7 Km.", text(row(list, 1), R.id.text_distance));
        assertEquals("ONLINE", text(row(list, 2), R.id.text_distance));

        Application.CURRENT_PRODUCT = "XXX000000XXX000";
        // An unknown code gives the no-stock toast and an unreachable back-end the not-found
        // toast, and the screen closes each time.
        assertEquals(product.getString(R.string.store_stock_no_stock), toastOf(StoreStockActivity.class));
        Application.BASE_URL = DEAD_URL;
        assertEquals(product.getString(R.string.store_stock_not_found), toastOf(StoreStockActivity.class));
    }
}
