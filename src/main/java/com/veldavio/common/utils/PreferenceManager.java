/*
 * Holds one SharedPreferences file behind a static singleton.
 */
package com.veldavio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences; init(Context) once from the Application.
 */
public class PreferenceManager {
    private static final PreferenceManager INSTANCE = new PreferenceManager();
    private SharedPreferences preferences;

    public static PreferenceManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        // A later call replaces the preferences instance; MODE_PRIVATE keeps the file to this app.
        INSTANCE.preferences = context.getSharedPreferences("veldavio", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        // Before init, every read returns defValue instead of failing.
        return preferences == null ? defValue : preferences.getBoolean(key, defValue);
    }
}
