/*
 * Sends messages at debug level to logcat with the tag Track_Log.
 */
package xqd.xqd.xqd.hyd;

import android.util.Log;

public class hyd {

    /** Debug log of the track module. */
    public static void log(String message) {
        Log.d("Track_Log", message);
    }
}
