/*
 * Detects whether the screen has a cutout (notch), measures its top height, and switches an
 * activity window into or out of cutout layout. On Android 9 and above the platform DisplayCutout
 * API and window layout attribute are used. Below that, the brand from SystemUtil picks a vendor
 * probe, mostly reflection on vendor classes or reads of system settings and properties, and
 * unknown brands count as having no notch. getNotchHeight calls hasNotch first, and both the
 * height lookup and the window setup give 0 or return early when the user has chosen in Huawei or
 * Xiaomi settings to hide the notch area. Failed reflection is logged or swallowed and treated as
 * no notch or zero height.
 */
package com.veldavio.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.veldavio.common.constant.Constant;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 刘海屏工具类
 * 1.判断屏幕是否有刘海、
 * 2.获取刘海屏的高度、
 * 3.是否隐藏刘海屏、
 * 4.隐藏刘海屏
 */

public class NotchUtil {

    public static boolean hasNotch(Activity activity) {
        int brandType = 0;      // 厂商类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //9.0及以上使用系统API判断
            View decorView = activity.getWindow().getDecorView();
            // getRootWindowInsets is null until the decor view is attached to a window, so calling
            // this too early lands in the catch, which logs and falls through to the final false.
            try {
                DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                // A null cutout means the display has none, and the code ends at the last return
                // false.
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects == null || rects.size() == 0) {
                        return false;
                    } else {
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.e("NotchUtil", e.getMessage());
            }
        } else {
            //9.0以下，根据品牌进行有无刘海屏适配
            String phoneBrand = SystemUtil.getPhoneBrand();
            // Brand strings are matched exactly, and the ints only feed the second switch. An
            // unmatched brand gets -1, which hits no case and returns false below.
            switch (phoneBrand) {
                case Constant.BRAND_HUAWEI:
                    brandType = 0;
                    break;
                case Constant.BRAND_XIAOMI:
                    brandType = 1;
                    break;
                case Constant.BRAND_OPPO:
                    brandType = 2;
                    break;
                case Constant.BRAND_VIVO:
                    brandType = 3;
                    break;
                case Constant.BRAND_MEIZU:
                    brandType = 4;
                    break;
                case Constant.BRAND_OTHER:
                    brandType = 5;
                    break;
                default:
                    brandType = -1;
                    break;
            }

            switch (brandType) {
                case 0:         //华为
                    return hasNotchAtHuawei(activity);
                case 1:         //小米
                    return hasNotchAtXiaomi();
                case 2:         //OPPO
                    return hasNotchAtOppo(activity);
                case 3:         //VIVO
                    return hasNotchAtVivo(activity);
                case 4:         //魅族
                case 5:         //其他厂商直接视为无刘海屏
                    return false;
            }
        }
        return false;
    }
    
    /**
     * Returns a height in pixels, or 0 when hasNotch says no. Android 9 and above uses the
     * cutout's safe inset, 8.x picks a value per brand, and below 8.0 the result stays 0 even when
     * a notch was found. OPPO uses a fixed 80 with no density conversion, while VIVO converts 27
     * dp through DisplayUtil.
     */
    public static int getNotchHeight(Activity activity){        // 获取刘海屏的高度
        int have_notch_height = 0;
        if(hasNotch(activity)){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                have_notch_height = googleGetNotchHeight(activity);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                switch (SystemUtil.getPhoneBrand()){
                    case Constant.BRAND_HUAWEI:           //华为
                        boolean isHideNotch = hwIsHideNotch(activity);
                        have_notch_height = isHideNotch ? 0 : getNotchHeightAtHuawei(activity);
                        break;
                    case Constant.BRAND_OPPO:            //OPPO
                        have_notch_height = 80;
                        break;
                    case Constant.BRAND_VIVO:            //VIVO
                        have_notch_height = DisplayUtil.dp2px(activity, 27);
                        break;
                    case Constant.BRAND_XIAOMI:          //小米
                        boolean isHideNotch1 = xmIsHideNotch(activity);
                        if (!isHideNotch1){
                            // The Xiaomi height comes from the framework dimen resource
                            // notch_height. getIdentifier returns 0 when that resource is absent,
                            // which leaves the height at 0.
                            int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
                            if (resourceId > 0) {
                                have_notch_height = activity.getResources().getDimensionPixelSize(resourceId);
                            }
                        }
                        break;
                }
            }
        }
        return have_notch_height;
    }
    

    /**
     * Loads the Huawei utility class through the activity's class loader and invokes its static
     * hasNotchInScreen. Any failure, including Errors caught by the Throwable branch, yields
     * false.
     */
    private static boolean hasNotchAtHuawei(Activity activity) {         // 是否刘海屏 华为
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtHuawei Exception");
        } catch (Throwable e) {
            // 其他错误视为无刘海
        }
        return false;
    }

    /**
     * Reads the system property ro.miui.notch through SystemUtil with a default of 0. Only the
     * value 1 counts as a notch.
     */
    private static boolean hasNotchAtXiaomi() {           // 是否刘海屏 小米
        return 1 == SystemUtil.getSystemProperty("ro.miui.notch", 0);
    }

    /**
     * Asks the package manager whether OPPO's feature string is declared. Devices that don't
     * declare it report no notch.
     */
    private static boolean hasNotchAtOppo(Activity activity) {          //是否刘海屏 OPPO
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Invokes the static FtFeature.isFeatureSupport with the VIVO_NOTCH bit. Because the finally
     * block returns ret, any Throwable from loading or invoking ends as false.
     */
    private static boolean hasNotchAtVivo(Activity activity) {          //是否刘海屏 VIVO
        final int VIVO_NOTCH = 0x00000020;
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(ftFeature, VIVO_NOTCH);
        } catch (Throwable e) {
            ret = false;
        } finally {
            return ret;
        }
    }

    /**
     * Returns getSafeInsetTop, the distance safe content must start below the top edge. It gives 0
     * when there is no cutout, no bounding rect, or the Huawei/Xiaomi hide setting is on. There is
     * no try/catch here, so it depends on the caller having already passed hasNotch, which proves
     * the insets exist.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static int googleGetNotchHeight(Activity activity) {     // 刘海屏适配 谷歌
        View decorView = activity.getWindow().getDecorView();
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout != null) {
            List<Rect> bounding = displayCutout.getBoundingRects();
            if (bounding == null || bounding.size() == 0) {
                Log.e("TAG", "不是刘海屏");
                return 0;
            } else {

                if (isHideNotch(activity)) {
                    Log.e("TAG", "隐藏刘海区");
                    return 0;
                }
                return displayCutout.getSafeInsetTop();                                 //安全区域距离屏幕顶部的高度。
            }
        }
        return 0;
    }

    /**
     * Returns element 1 of the int array from Huawei's getNotchSize. ret starts as {0, 0}, so the
     * finally block returns 0 whenever reflection fails.
     */
    private static int getNotchHeightAtHuawei(Activity activity) {   //获取刘海高度 华为
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotHeightAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotHeightAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotHeightAtHuawei Exception");
        } finally {
            return ret[1];
        }
    }

    /**
     * Reads the Settings.Secure key display_notch_status with a default of 0. Only 1 means the
     * user hides the notch area.
     */
    private static boolean hwIsHideNotch(Activity activity) {

        final int NOTCH_SHOULD_HIDE = 1;  //隐藏刘海区

        int displayNotchStatus = Settings.Secure.getInt(activity.getContentResolver(), "display_notch_status", 0);

        return NOTCH_SHOULD_HIDE == displayNotchStatus;
    }

    /**
     * Reads Settings.Global force_black with a default of 0. Only 1 is treated as hidden.
     */
    private static boolean xmIsHideNotch(Activity activity) {

        boolean isHide;

        isHide = 1 == Settings.Global.getInt(activity.getContentResolver(), "force_black", 0);

        return isHide;
    }

    /**
     * The brand is matched ignoring case here, unlike the exact-match switches elsewhere. Other
     * brands never count as hidden.
     */
    private static boolean isHideNotch(Activity activity) {             //是否隐藏刘海屏

        boolean isHide = false;

        if (SystemUtil.getPhoneBrand().equalsIgnoreCase(Constant.BRAND_HUAWEI)) {

            isHide = hwIsHideNotch(activity);

        } else if (SystemUtil.getPhoneBrand().equalsIgnoreCase(Constant.BRAND_XIAOMI)) {

            isHide = xmIsHideNotch(activity);

        }

        return isHide;
    }


    /**
     * 刘海屏添加沉浸式适配
     */

    public static void setScreenDisplayCutout(Activity activity, boolean isNotch) {                   //开启异形屏适配

        // When the user hides the notch, the window is left untouched whatever isNotch asks for.
        boolean isHideNotch = isHideNotch(activity);

        if (isHideNotch) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // isNotch true lets content extend into the cutout on short edges, and false keeps
            // layout out of it. The modified attributes must be written back with setAttributes to
            // take effect.
            int val = isNotch ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES :
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = val;
            window.setAttributes(params);

        } else {
            // Before Android 9 only Huawei and Xiaomi get an adjustment. Other brands get nothing.
            switch (SystemUtil.getPhoneBrand()) {
                case Constant.BRAND_HUAWEI:           //华为
                    setDisplayCutoutInHw(activity.getWindow(), isNotch);
                    break;
                case Constant.BRAND_XIAOMI:          //小米
                    setDisplayCutoutInXiaomi(activity.getWindow(), isNotch);
                    break;
            }
        }
    }


    /**
     * Wraps the window's current LayoutParams in Huawei's LayoutParamsEx by reflection, then calls
     * addHwFlags or clearHwFlags on it with flag 0x00010000. A null window returns before any
     * reflection, and a missing class or method is only logged.
     */
    private static void setDisplayCutoutInHw(Window window, boolean isNotch) {              //华为厂商适配

        String methodName = isNotch ? "addHwFlags" : "clearHwFlags";

        if (window == null) {
            return;
        }
        Object layoutParamsEx;

        WindowManager.LayoutParams attributes = window.getAttributes();
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");

            Constructor constructor = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);

            layoutParamsEx = constructor.newInstance(attributes);

            //刘海区域
            Method method = layoutParamsExCls.getMethod(methodName, int.class);

            method.invoke(layoutParamsEx, 0x00010000);

        } catch (Exception e) {
            Log.e("TAG", "addHwFlags not found.");
        }
    }


    /**
     * Calls Xiaomi's Window.addExtraFlags or clearExtraFlags with the three notch bits ORed to
     * 0x700, so portrait, landscape and support are set or cleared together.
     */
    private static void setDisplayCutoutInXiaomi(Window window, boolean isNotch) {               //小米厂商适配

        String methodName = isNotch ? "addExtraFlags" : "clearExtraFlags";

        try {
            final int FLAG_NOTCH_SUPPORT = 0x00000100;
            final int FLAG_NOTCH_PORTRAIT = 0x00000200;
            final int FLAG_NOTCH_LANDSCAPE = 0x00000400;
            Method method = Window.class.getMethod(methodName, int.class);
            method.invoke(window, FLAG_NOTCH_PORTRAIT | FLAG_NOTCH_LANDSCAPE | FLAG_NOTCH_SUPPORT);

        } catch (Exception e) {
            Log.e("TAG", "addExtraFlags not found.");
        }
    }
}
