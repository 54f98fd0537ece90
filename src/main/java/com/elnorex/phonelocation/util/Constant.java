/*
 * Shared preference keys, request codes and timing values. Durations are in milliseconds: 60 *
 * 1000 = 60000 ms is one minute, and 1000 * 60 * 10 = 600000 ms is ten minutes.
 */
package com.elnorex.phonelocation.util;

public class Constant {
    public static final String SAVE_TIME = "save_time";
    public static final String IS_VIP = "is_vip";
    public static final  long UPDATE_MY_LOCATION_TIME = 60 * 1000;
    public static final double NEXT_SAVE_DISTANCE = 30;
    public static final long NEXT_SAVE_TIME = 60 * 1000;
    public static final String IS_SAVE_HISTORY = "is_save_history";
    public static final String IS_FIRST_FREE = "IS_FIRST_FREE";
    public static final String IS_READ_PROTOCOL = "is_read_protocol";
    /**
     * Unlike the other key names, this field and WXAPPID_KEY are not final, so any code can
     * reassign them.
     */
    public static String disableAlipay_KEY = "disableAlipay";

    public static String WXAPPID_KEY = "wxappId";

    public static final int LOGIN_RETURN_CODE = 1001;
    public static final int TOKEN_CODE = 900;
    public static final long UPDATE_LOCATION_TIME = 1000 * 60 * 10;
    public static final long BACKGROUND_UPDATE_LOCATION = 1000 * 60;

    public static final String WXAPPID = "YOUR_WX_APP_ID";

}
