/*
 * Gives the camera a target file path under app-specific external storage.
 */
package com.veldavio.common.imageviewselect.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {
    /**
     * A new file for the camera to write, in the app's external Pictures folder (the folder
     * xml/file_provider_paths shares).
     */
    public static File createCameraFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Only the path is built here, named from the current time in milliseconds; the file
        // itself is not created.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
