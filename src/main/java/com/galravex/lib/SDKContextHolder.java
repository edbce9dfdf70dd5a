/*
 * Static holder for the context that GMSDKUtil.init passes in; both getters return null until init
 * has run, and getApplicationContext resolves it on each call.
 */
package com.galravex.lib;

import android.content.Context;

/**
 * Holds the context that the host app hands to GMSDKUtil.init.
 */
public class SDKContextHolder {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getApplicationContext() {
        return sContext != null ? sContext.getApplicationContext() : null;
    }
}
