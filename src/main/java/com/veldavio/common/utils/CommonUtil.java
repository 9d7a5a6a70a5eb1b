/*
 * Shows toasts; the two-argument form uses Toast.LENGTH_SHORT.
 */
package com.veldavio.common.utils;

import android.content.Context;
import android.widget.Toast;

public class CommonUtil {
    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int duration) {
        // Must run on a thread with a Looper, such as the main thread.
        Toast.makeText(context, msg, duration).show();
    }
}
