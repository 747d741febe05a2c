/*
 * Saves and loads one PNG bitmap in a private app directory, by default file image.png in
 * directory images. Callers can chain setFileName and setDirectoryName before save, fileExists or
 * load, because all three resolve the path through getFile at the time of the call. load decodes
 * the file and scales it to a requested width while keeping the aspect ratio. Failures are printed
 * and give null rather than an exception.
 */
package com.fendatro.android.smartretailpos.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {

    private Context context;
    private String fileName = "image.png";
    private String directoryName = "images";

    public ImageHelper(Context _context) {
        context = _context;
    }

    public ImageHelper setFileName(String _fileName) {
        this.fileName = _fileName;
        return this;
    }

    public ImageHelper setDirectoryName(String _directoryName) {
        this.directoryName = _directoryName;
        return this;
    }

    public void save(Bitmap bitmap) {

        File pictureFile = getFile();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pictureFile);
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            pictureFile.delete(); // A partial file would pass fileExists but not load
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public boolean fileExists() {
        return getFile().exists();
    }

    private File getFile() {
        // getDir returns the named private directory and creates it if needed, so the mkdirs
        // branch only logs when the directory still cannot be made.
        File directory = context.getDir(directoryName, Context.MODE_PRIVATE);
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Log.e("ImageSaver", "Error creating directory " + directory);
            }
        }
        return new File(directory, fileName);
    }

    public static Bitmap getScaled(Bitmap photo, int newWidth){

        if (photo == null)
            return null;

        // Integer division keeps the aspect ratio. For example, a 1000x750 photo scaled to width
        // 400 gets a height of 400*750/1000 = 300. A zero-width bitmap throws ArithmeticException
        // here, which load catches before returning null.
        int height = (newWidth * photo.getHeight()) / photo.getWidth();

        return Bitmap.createScaledBitmap(photo, newWidth, height, false);
    }

    public Bitmap load(int newWidth) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(getFile());
            // decodeStream gives null for data it cannot decode, and getScaled passes that null
            // through, so load returns null both for a missing file and for an unreadable one.
            Bitmap b = BitmapFactory.decodeStream(fis);
            return getScaled(b, newWidth);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }
}
