/*
 * Downloads an image from the first URL passed to execute on a background thread and saves the
 * decoded bitmap under the given file name in an images directory. Back on the UI thread, it shows
 * a copy scaled to the given width in the image view and hides the progress bar.
 */
package com.fendatro.android.smartretailpos.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fendatro.android.smartretailpos.helpers.ImageHelper;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView bmImage;
    Context context;
    String imageName;
    int width;
    ProgressBar progressBar;

    public DownloadImageTask(Context context, String imageName, ImageView bmImage, ProgressBar progressBar, int width) {
        this.context = context;
        this.imageName = imageName;
        this.bmImage = bmImage;
        this.progressBar = progressBar;
        this.width = width;
    }

    protected Bitmap doInBackground(String... urls) {
        String urlDisplay = urls[0];
        Bitmap bitmap = null;
        if (urlDisplay != null) {
            // Try-with-resources closes the stream even when decoding throws; any error leaves
            // bitmap null, and that null is still handed to save.
            try (InputStream in = new URL(urlDisplay).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // save image in fileSystem
        ImageHelper helper = new ImageHelper(context);
        helper.setFileName(imageName)
                .setDirectoryName("images")
                .save(bitmap);

        return bitmap;
    }

    protected void onPostExecute(Bitmap result) {
        if (bmImage != null) {
            // The progress bar is hidden only when an image view was given, so it must be non-null
            // whenever bmImage is.
            bmImage.setImageBitmap(ImageHelper.getScaled(result, width));
            bmImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
}
