/*
 * Static helpers that set the status bar colour through the window and switch its icon colour
 * through decor view flags, plus two build checks read from Build fields and a system property.
 */
package com.veldavio.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon mode.
 */
public class SystemBarHelper {

    public static boolean isFlyme4Later() {
        // True when Build fields contain Flyme_OS_4, or when the display string matches Flyme OS
        // followed by a digit from 4 to 9.
        return Build.FINGERPRINT.contains("Flyme_OS_4") || Build.VERSION.INCREMENTAL.contains("Flyme_OS_4")
                || Build.DISPLAY.matches("Flyme OS [4-9].*");
    }

    public static boolean isMIUI6Later() {
        // Unset or unreadable properties read as 0 and so give false.
        return SystemUtil.getSystemProperty("ro.miui.ui.version.code", 0) >= 4;
    }

    public static void tintStatusBar(Activity activity, int statusBarColor) {
        // An alpha of 1 keeps the colour's own alpha.
        tintStatusBar(activity, statusBarColor, 1f);
    }

    /**
     * alpha is the part of the colour that shows: 0 leaves the bar transparent over the content.
     */
    public static void tintStatusBar(Activity activity, int statusBarColor, float alpha) {
        Window window = activity.getWindow();
        // Clears translucent mode and enables drawing of the system bar background;
        // setStatusBarColor takes effect only with both in place.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The colour's own alpha is scaled: black at alpha 0.5 gives round(255 x 0.5) = 128.
        int a = Math.round(Color.alpha(statusBarColor) * alpha);
        window.setStatusBarColor(Color.argb(a, Color.red(statusBarColor), Color.green(statusBarColor), Color.blue(statusBarColor)));
    }

    /** Dark icons, for a light bar. */
    public static void setStatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Only this one flag is set here, and only it is cleared below; all other visibility flags
        // are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Light icons, for a dark bar. */
    public static void setStatusBarDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
