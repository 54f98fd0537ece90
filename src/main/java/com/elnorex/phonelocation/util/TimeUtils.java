/*
 * Formats epoch milliseconds with the given pattern and China locale, using a new SimpleDateFormat
 * on each call so callers share no formatter state.
 */
package com.elnorex.phonelocation.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String convertTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
