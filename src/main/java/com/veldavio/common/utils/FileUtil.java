/*
 * Writes bitmaps to disk as lossless PNG.
 */
package com.veldavio.common.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /**
     * Writes the bitmap as a PNG to dir/name, making dir first; returns the file, or null.
     */
    public static File saveBitMap(Bitmap bitmap, String dir, String name) {
        File file = new File(dir, name);
        // Delegates to saveBitmap with the full path and turns its false into null.
        return saveBitmap(bitmap, file.getAbsolutePath()) ? file : null;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // Creates any missing parent folders; the return of mkdirs is ignored, since it is also
        // false when they already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // An IOException and a false from compress both end as false.
            return false;
        }
    }
}
