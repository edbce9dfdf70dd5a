/*
 * USER_AGENT is read once when the object loads, and is "" when the property is unset.
 */
package com.galravex.lib.constant

object SDKConstant {
    var SDK_APP_ID = ""
    var SDK_CHANNEL = ""
    var USER_AGENT: String = System.getProperty("http.agent") ?: ""
}
