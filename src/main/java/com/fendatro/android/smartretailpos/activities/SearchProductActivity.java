/*
 * Scans Code 39 and Code 128 barcodes from the camera and opens the product screen for the first
 * one read. onCreate builds a BarcodeDetector and a CameraSource that feeds it. The camera starts
 * when the preview surface is created and stops when the surface goes away. The detector's
 * processor uses the volatile detected flag to act on a single scan until onResume clears it. Each
 * accepted barcode is saved as a query and published in CURRENT_PRODUCT before ProductActivity is
 * started.
 */
package com.fendatro.android.smartretailpos.activities;

import static com.fendatro.android.smartretailpos.core.Application.CURRENT_PRODUCT;
import static com.fendatro.android.smartretailpos.core.Application.STORE_DESCRIPTION;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.core.UnitOfWork;
import com.fendatro.android.smartretailpos.entities.Query;

import java.io.IOException;

public class SearchProductActivity extends AppCompatActivity {


    SurfaceView cameraView;
    BarcodeDetector barcodeDetector;
    CameraSource cameraSource;

    /**
     * Set once a barcode is accepted so later detection frames are ignored; volatile because the
     * detection callback and a main-thread Runnable both write it.
     */
    volatile boolean detected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product);
        setTitle(getResources().getString(R.string.search_product_activity_title) + " - " + STORE_DESCRIPTION);

        cameraView = findViewById(R.id.camera_view);

        configureBarcodeDetection();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Delay in milliseconds before scanning resumes, giving the user a moment after returning
        // from the product screen before the same barcode can trigger again.
        int time = 1500;

        // Re-enable detection shortly after returning to this screen
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                detected = false;
            }
        }, time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the camera and releases it and the barcode detector
        cameraSource.release();
    }

    private void configureBarcodeDetection() {
        barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.CODE_39 | Barcode.CODE_128).build();
        final Resources resources = getResources();

        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // The display's pixel size is passed through a dip conversion, so on a density-3 screen a
        // 1080-pixel width becomes a requested preview width of 3240.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.x, resources.getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.y, resources.getDisplayMetrics());

        cameraSource = new CameraSource.Builder(this, barcodeDetector).setRequestedPreviewSize(width, height).setAutoFocusEnabled(true).build();

        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // Without the camera permission the camera is not started and no preview
                    // appears.
                    if (ActivityCompat.checkSelfPermission(SearchProductActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    cameraSource.start(cameraView.getHolder());
                } catch (IOException e) {
                    if(e.getMessage() != null) Log.e("CAMERA SOURCE", e.getMessage());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Pairs with the start in surfaceCreated, so the camera runs only while the
                // preview surface exists.
                cameraSource.stop();
            }
        });

        setBarcodeProcessor();
    }

    private void setBarcodeProcessor() {
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() { }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Keeps one scan from opening the product screen several times, since frames keep
                // arriving while the next screen is starting.
                if(detected) return;
                detected = true;

                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                // A frame with no barcodes releases the flag at once so scanning continues;
                // otherwise only the first barcode in the frame is used.
                if(barcodes.size() != 0) {
                    final String barcode = barcodes.valueAt(0).displayValue;
                    goToProductActivity(barcode);
                } else detected = false;
            }
        });
    }

    /**
     * Saves the barcode to the query repository, then publishes it in CURRENT_PRODUCT, which
     * ProductActivity reads in its onResume.
     */
    private void goToProductActivity(String barcode) {
        UnitOfWork unitOfWork = new UnitOfWork(this);
        Query query = new Query(barcode);

        unitOfWork.getQueryRepository().save(query);
        CURRENT_PRODUCT = barcode;

        Intent intent = new Intent(this, ProductActivity.class);
        startActivity(intent);
    }

    /**
     * Click handler that opens ManualSearchActivity instead of scanning.
     */
    public void click(View view) {
        Intent intent = new Intent(this, ManualSearchActivity.class);
        startActivity(intent);
    }
}
