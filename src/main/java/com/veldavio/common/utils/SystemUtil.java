/*
 * Reads device facts from Build and, through reflection, from system properties.
 */
package com.veldavio.common.utils;

import android.os.Build;

import com.veldavio.common.constant.Constant;

public class SystemUtil {
    /**
     * The device's brand as one of Constant.BRAND_*; BRAND_OTHER for any other maker.
     */
    public static String getPhoneBrand() {
        // Upper-cased, so the case of the brand text does not matter.
        String brand = Build.BRAND == null ? "" : Build.BRAND.toUpperCase();
        switch (brand) {
            case Constant.BRAND_XIAOMI:
            case Constant.BRAND_HUAWEI:
            case Constant.BRAND_VIVO:
            case Constant.BRAND_OPPO:
            case Constant.BRAND_MEIZU:
                return brand;
            // REDMI and HONOR builds are reported under BRAND_XIAOMI and BRAND_HUAWEI.
            case "REDMI":
                return Constant.BRAND_XIAOMI;
            case "HONOR":
                return Constant.BRAND_HUAWEI;
            default:
                return Constant.BRAND_OTHER;
        }
    }

    /**
     * An int system property (android.os.SystemProperties), or def when it is unset or unreadable.
     */
    public static int getSystemProperty(String key, int def) {
        try {
            // Reached through reflection because android.os.SystemProperties is hidden from apps;
            // a failed lookup or call of any kind returns def.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (Integer) properties.getMethod("getInt", String.class, int.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
