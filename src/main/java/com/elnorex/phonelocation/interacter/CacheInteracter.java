/*
 * Stores the phone's last latitude and longitude in shared preferences and reads them back as
 * doubles.
 */
package com.elnorex.phonelocation.interacter;

import android.content.Context;

import com.elnorex.phonelocation.util.SharePreferenceUtils;

/**
 * The phone's own last position, kept between starts.
 */
public class CacheInteracter {
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";

    public CacheInteracter(Context context) {
    }

    public double getLatitude() {
        // String.valueOf turns whatever SharePreferenceUtils returns into text for parsing. With
        // nothing stored, the "0" default gives 0.0, which HomeFragment treats as no fix yet.
        return Double.parseDouble(String.valueOf(SharePreferenceUtils.get(LATITUDE, "0")));
    }

    public double getLongitude() {
        return Double.parseDouble(String.valueOf(SharePreferenceUtils.get(LONGITUDE, "0")));
    }

    public void setLatitude(double latitude) {
        SharePreferenceUtils.put(LATITUDE, latitude);
    }

    public void setLongitude(double longitude) {
        SharePreferenceUtils.put(LONGITUDE, longitude);
    }
}
