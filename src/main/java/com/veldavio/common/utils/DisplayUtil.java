/*
 * Converts dp to pixels, rounded to nearest; dp2px widens an int dp to float and delegates to
 * dip2px.
 */
package com.veldavio.common.utils;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dip2px(context, (float) dp);
    }
}
