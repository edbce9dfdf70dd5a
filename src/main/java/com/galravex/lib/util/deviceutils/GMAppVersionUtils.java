/*
 * Reads the app's versionName from PackageManager.
 */
package com.galravex.lib.util.deviceutils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GMAppVersionUtils {

    /** The app's versionName, "" when it has none. */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // A null context throws NullPointerException, which is a RuntimeException, so it also
            // ends here with "".
            return "";
        }
    }
}
