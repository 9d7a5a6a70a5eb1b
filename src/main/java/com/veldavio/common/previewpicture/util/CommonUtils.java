/*
 * Saves a bitmap into the shared image collection through the ContentResolver, with no file path
 * involved.
 */
package com.veldavio.common.previewpicture.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public class CommonUtils {
    /**
     * Adds the bitmap to the system gallery (MediaStore) as a new JPEG.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // Only a name and a type are given, so MediaStore picks the location; the millisecond
        // stamp keeps names distinct across calls.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert can return null; then nothing is written and the method returns without telling
        // the caller.
        if (uri == null) {
            return;
        }
        // try-with-resources closes the stream even when writing fails.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // The failure is only logged, and the caller gets no signal.
            Log.e("CommonUtils", "saveImageToGallery", e);
        }
    }
}
