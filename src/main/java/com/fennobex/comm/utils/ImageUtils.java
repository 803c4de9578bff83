package com.fennobex.comm.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes pictures to files.
 */
public class ImageUtils {
    private static final int JPEG_QUALITY = 90;

    /**
     * Saves the bitmap as a JPEG at the given path; the folder must exist.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("can't compress the picture to " + path);
            }
            out.flush();
        } finally {
            out.close();
        }
    }
}
