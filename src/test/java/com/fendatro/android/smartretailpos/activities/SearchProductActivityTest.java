/*
 * Drives the barcode search screen by handing its detector's processor made-up detections, since
 * no camera runs under the test. It then checks which scans open a product, and that the screen
 * releases its detector on destroy. processor reaches the processor by reflection and detect
 * builds what reaches it, so both need the activity's barcodeDetector to be set up first.
 */
package com.fendatro.android.smartretailpos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.util.SparseArray;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.core.Application;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

public class SearchProductActivityTest extends AppTest {

    /** The processor that the detector hands its detections; a released detector has none. */
    @SuppressWarnings("unchecked")
    private static Detector.Processor<Barcode> processor(SearchProductActivity activity) throws Exception {
        // Matches the first field declared on Detector whose declared type is exactly
        // Detector.Processor. A field typed as a subtype would not match, and the loop would end
        // in the AssertionError.
        for (Field field : Detector.class.getDeclaredFields()) {
            if (field.getType() == Detector.Processor.class) {
                field.setAccessible(true);
                return (Detector.Processor<Barcode>) field.get(activity.barcodeDetector);
            }
        }
        throw new AssertionError("no processor field");
    }

    /** The camera is a device: this hands the activity's processor what the detector would. */
    private static void detect(SearchProductActivity activity, String... codes) throws Exception {
        SparseArray<Barcode> barcodes = new SparseArray<>();
        for (String code : codes) {
            Barcode barcode = new Barcode();
            barcode.displayValue = code;
            // Keys come from the array's current size, so codes get keys 0, 1, 2 in the order
            // given; with no codes the detections are empty.
            barcodes.put(barcodes.size(), barcode);
        }
        processor(activity).receiveDetections(new Detector.Detections<>(barcodes, new Frame.Metadata(), true));
    }

    @Test
    public void theFirstScannedCodeOpensItsProduct() throws Exception {
        MainActivity main = startApp();
        click(main, R.string.search_product_activity_title);
        SearchProductActivity activity = next(main, SearchProductActivity.class);

        // An empty frame comes first. The assertions below expect it to open nothing; from the
        // two-code frame, only JKT100200BLK038 should be saved and opened, and the later
        // JKT100200RED038 should be ignored.
        detect(activity);
        detect(activity, "JKT100200BLK038", "JKT300400BLU040");
        detect(activity, "JKT100200RED038");

        assertEquals(List.of("JKT100200BLK038"), savedQueries());
        assertEquals("JKT100200BLK038", Application.CURRENT_PRODUCT);
        next(activity, ProductActivity.class);
        // Nothing was started after ProductActivity, so the third scan did not open a second
        // product.
        assertNull(started(activity));

        click(activity, R.string.manual_search_activity_title);
        next(activity, ManualSearchActivity.class);

        // a screen that is destroyed releases its camera and detector
        ActivityController<SearchProductActivity> left = Robolectric.buildActivity(SearchProductActivity.class).setup();
        assertNotNull(processor(left.get()));
        left.destroy();
        assertNull(processor(left.get()));
    }
}
