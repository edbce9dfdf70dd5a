/*
 * Builds the device fields for events, reading them again on every call.
 */
package com.galravex.lib.constant

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.util.deviceutils.GMNetworkUtils

object DeviceInfoConstant {

    /**
     * Read on every access; gives "" before a context is held, or when the system returns null.
     */
    val ANDROID_ID: String
        get() = SDKContextHolder.getContext()?.let {
            Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID)
        } ?: ""

    @JvmStatic
    fun getDeviceInfo(): MutableMap<String, Any> = mutableMapOf(
        "brand" to Build.BRAND,
        "model" to Build.MODEL,
        "os_version" to Build.VERSION.RELEASE,
        "android_id" to ANDROID_ID
    )

    /**
     * Adds net_type after the base fields; a null context yields "none".
     */
    @JvmStatic
    fun getDeviceInfoV2(context: Context?): MutableMap<String, Any> =
        getDeviceInfo().apply { put("net_type", GMNetworkUtils.getNetworkType(context)) }
}
