/*
 * Stores the shared context and starts the foreground counter, then sets inited; inited stays
 * false if either call throws.
 */
package com.galravex.lib

import android.app.Application
import com.galravex.lib.util.GMAppUtil

object GMSDKUtil {

    var inited = false

    /**
     * The host app's first call: keeps the context and starts foreground tracking.
     */
    fun init(application: Application) {
        SDKContextHolder.init(application)
        GMAppUtil.init(application)
        inited = true
    }
}
