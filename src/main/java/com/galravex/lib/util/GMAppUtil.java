/*
 * Tracks whether the app is in the foreground by counting started activities through lifecycle
 * callbacks registered on the Application.
 */
package com.galravex.lib.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class GMAppUtil {

    /** True while an activity of the app is started. */
    public static boolean isForeground;

    /**
     * Moving from activity A to B starts B before it stops A, so the count goes 1, 2, 1 and
     * isForeground stays true throughout.
     */
    private static int sStartedActivities;

    /**
     * Call once: each call registers another set of callbacks, so every start and stop would be
     * counted more than once.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                isForeground = ++sStartedActivities > 0;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                isForeground = --sStartedActivities > 0;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
