/*
 * Keeps the one Application object in a static field and records every screen from its onCreate to
 * its onDestroy through lifecycle callbacks registered on itself. getContext and exitApp both read
 * that static field, so they only work after onCreate has run.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the static helpers their Context and keeps the open screens, so logout can close them all.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set in onCreate, so getContext returns null before that point.
     */
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public static void exitApp() {
        // The loop runs over a copy, so removals made by onActivityDestroyed cannot change the
        // list while it is being walked.
        for (Activity activity : new ArrayList<>(instance.activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Screens are added on creation and removed on destruction, so the list holds the screens
        // not yet destroyed, in creation order.
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
