/*
 * Parses fixed-format date-time text into epoch milliseconds.
 */
package com.veldavio.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTimeUtils {
    /**
     * "yyyy-MM-dd HH:mm:ss" in this device's time zone, in milliseconds; 0 when it can't be read.
     */
    public static long stringTimeToLong(String time) {
        try {
            // A new formatter on each call means no formatter is shared between threads. A null
            // input ends in the NullPointerException branch and so reads as 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
