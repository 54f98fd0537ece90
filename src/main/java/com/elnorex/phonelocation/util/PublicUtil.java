/*
 * Reads facts about the app through the application context: its name, its build version name and
 * its manifest meta-data. metaData() returns an empty Bundle instead of null on every failure
 * path, so both readers can call get directly.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elnorex.phonelocation.BuildConfig;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;

public class PublicUtil {
    public static String getAppName() {
        return MyApplication.getContext().getString(R.string.app_name);
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * A meta-data value of the application in the manifest, as text; null when absent.
     */
    public static String metadata(String key) {
        Object value = metaData().get(key);
        // String.valueOf turns numeric or boolean manifest values into text; for example, a
        // boolean true comes back as "true".
        return value == null ? null : String.valueOf(value);
    }

    public static boolean metadataBoolean(String key) {
        // Bundle.getBoolean gives false when the key is absent or holds a value that is not a
        // boolean.
        return metaData().getBoolean(key);
    }

    private static Bundle metaData() {
        Context context = MyApplication.getContext();
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An application without meta-data reports null here, which becomes an empty Bundle.
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
