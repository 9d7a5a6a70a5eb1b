/*
 * Extends SystemBarHelper with an immersive variant that lets content reach behind a tinted status
 * bar.
 */
package com.veldavio.common.imageviewselect.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.veldavio.common.utils.SystemBarHelper;

/**
 * SystemBarHelper's calls, plus an immersive status bar for the image selector.
 */
public class ImageSystemBarHelper extends SystemBarHelper {

    /**
     * The content is laid out under the status bar, which shows black at the given alpha (0:
     * fully transparent).
     */
    public static void immersiveStatusBar(Activity activity, float alpha) {
        View decor = activity.getWindow().getDecorView();
        // The layout flags are ORed into the current ones, so flags set earlier, such as light-bar
        // mode, stay in place.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Black's own alpha of 255 is scaled by alpha, so 0.5 gives 128.
        tintStatusBar(activity, Color.BLACK, alpha);
    }
}
