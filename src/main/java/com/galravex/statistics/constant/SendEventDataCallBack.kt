/*
 * Handles the result of a statistics event upload: success is only logged, while on failure the
 * caller's event map gets device, network, version and app fields, is turned into JSON, and is
 * stored locally unless it holds duration data.
 */
package com.galravex.statistics.constant

import com.mitenia.json.JsonConverter
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.statistics.StatisticsSql
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.deviceutils.GMAppVersionUtils
import com.galravex.lib.util.deviceutils.GMNetworkUtils
import com.galravex.lib.util.log.GMLogUtils

class SendEventDataCallBack(private val map: MutableMap<String, Any>) : AbsBaseRequest.CallBack<ResponseBean<*>>(){

     override fun onRequestSuccess(data: ResponseBean<*>?) {
        GMLogUtils.d("onRequestSuccess: ")
    }

    override fun onRequestDefeat(data: ResponseBean<*>?) {
        GMLogUtils.e("onRequestDefeat: ${data?.code}")
        // A 401 code triggers a token refresh before the event is stored; other failure codes go
        // straight to storage.
        if (data?.code == 401) {
            StatisConstant.refreshStsToken()
        }
        map["device"] = DeviceInfoConstant.getDeviceInfo()
        map["net_type"] = GMNetworkUtils.getNetworkType(SDKContextHolder.getContext())
        map["sdk_ver"] = "1.3.1"
        map["app_ver"] = GMAppVersionUtils.getVersionName(SDKContextHolder.getContext())
        map["appid"] = SDKConstant.SDK_APP_ID
        // The channel key is left out when the configured channel is an empty string.
        if ("" != SDKConstant.SDK_CHANNEL) {
            map["channel"] = SDKConstant.SDK_CHANNEL
        }
        val jsonContent = JsonConverter.objectToJson(map)
        // This is a substring search over the whole map's text, so a match anywhere, including
        // nested values, skips storing the event.
        if (map.toString().indexOf("game_duration") != -1 ||
            map.toString().indexOf("app_duration") != -1
        ) {
            //时长数据，没必要保存
        } else {
            //入库
            StatisticsSql.insert(jsonContent)
        }
    }

}
