/*
 * Application subclass that runs once per process. It stores itself for getInstance, passes the
 * app's debuggable flag to AppUtils and LogUtils, and initializes xUtils. It also tracks live
 * activities through lifecycle callbacks so that finishAllActivities can close them.
 */
package com.elnora.ydh.agents.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.elnora.ydh.agents.utils.simple.AppUtils;
import com.elnora.ydh.agents.utils.simple.LogUtils;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide set-up: the shared instance, toasts, logs, xUtils and the list of live activities.
 */
public class AppApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the Application has been created.
     */
    private static AppApplication instance;

    /**
     * Activities are added on create and removed on destroy. These callbacks arrive on the main
     * thread, so the list holds only activities that are not yet destroyed.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The flag comes from the built manifest, so a release build passes false to both AppUtils
        // and LogUtils.
        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AppUtils.init(this, debuggable);
        LogUtils.setEnabled(debuggable);
        x.Ext.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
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

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * Finishes every activity created so far and not yet destroyed.
     */
    public static void finishAllActivities() {
        // Iterates over a copy, so the callbacks can change the list during the loop without a
        // ConcurrentModificationException. finish only asks each activity to close; it does not
        // close it at once.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
