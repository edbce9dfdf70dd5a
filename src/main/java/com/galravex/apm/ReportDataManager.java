/*
 * Builds analytics events and uploads them, either one at a time or as a batch read back from the
 * local track log table. reportSingleData wraps the caller's map under event_content, puts the
 * event name in event_type and adds common device, app and user fields through addBasicParams. An
 * http_request event that arrives before TrackManager reports an init status is written to
 * TrackLogSql instead of being sent. reportDataFromDB later reads those rows, keeps the ones that
 * pass reportFilter and needReport, clears the table and posts the kept JSON strings in one
 * request. Both send paths hand the one shared hye instance to their callback.
 */
package com.galravex.apm;

import android.text.TextUtils;
import android.util.Log;

import com.mitenia.json.JsonConverter;
import com.galravex.apm.bean.TrackOptions;
import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.db.track.TrackLogEntity;
import com.galravex.lib.db.track.TrackLogSql;
import com.galravex.lib.network.net.AbsBaseRequest;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.util.GMAppUtil;
import com.galravex.lib.util.deviceutils.GMAppVersionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xqd.xqd.xqd.hyd.hyd;
import xqd.xqd.xqd.xqd.xqe.g;
import xqd.xqd.xqd.xqf.c;
import xqd.xqd.xqd.xqf.d;
import xqd.xqd.xqd.xqf.hye;
import xqd.xqd.xqd.xqf.xqf;

public class ReportDataManager {

    /**
     * Created once in the constructor and passed to both the single-event callback and the batch
     * callback.
     */
    private final hye mTrackRequestHelper;
    private List<String> mBlackListUrls;//不进行上传日志的url

    /**
     * One-shot switch read by reportFilter, which clears it the first time the refresh-token URL
     * is filtered.
     */
    public boolean mIsRefreshToken = false;//刷新token的地址因token问题不进行上报

    /**
     * INSTANCE is built when get() first touches Holder, and JVM class initialisation yields a
     * single instance without explicit locking.
     */
    private static class Holder {
        private static final ReportDataManager INSTANCE = new ReportDataManager();
    }


    public static ReportDataManager get() {
        return ReportDataManager.Holder.INSTANCE;
    }

    /**
     * Writes the common fields into the caller's map in insertion order, after event_type and
     * event_content.
     */
    private void addBasicParams(Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        //设备信息
        params.put("device", DeviceInfoConstant.getDeviceInfoV2(SDKContextHolder.getApplicationContext()));
        //sdk版本号
        params.put("sdk_ver", "1.3.1");
        //应用版本号
        params.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
        //appId
        params.put("appid", SDKConstant.INSTANCE.getSDK_APP_ID());

        // The channel key is added only when the value is not equal to "", so a null channel is
        // still put with a null value.
        String channelConstant = SDKConstant.INSTANCE.getSDK_CHANNEL();
        if (!"".equals(channelConstant)) {
            //当前渠道号
            params.put("channel", SDKConstant.INSTANCE.getSDK_CHANNEL());
        }
        //通过java类HttpConstant.java中的 SDK_PACK_NAME字段 获取的包名 App的包名
        params.put("app_package", HttpConstant.SDK_PACK_NAME);
        //用户id
        TrackOptions trackOptions = TrackManager.getTrackOptions();
        // With no TrackOptions the id is "", while a null or empty id on existing options is sent
        // as the literal text "null".
        params.put("user_id", trackOptions != null ? toNullString(trackOptions.userId) : "");
        //区服id
        params.put("server_id", trackOptions != null ? toNullString(trackOptions.serverId) : "");

        //是否前台运行 1是 0否
        params.put("is_front", GMAppUtil.isForeground ? 1 : 0);

        // Seconds since the SDK start time, using integer division: 125,900 ms elapsed gives 125.
        long time = (System.currentTimeMillis() - TrackManager.getStartSDKTime()) / 1000;
        params.put("use_time", time);//SDK使用时长（单位：秒）

    }

    /**
     * 把传过来的params放到event_content字段下，事件名放到event_type字段下，
     * 再加上公共参数后上报
     */
    public void reportSingleData(String eventName, Map<String, Object> params) {
        reportSingleData(eventName, params, null);
    }

    /**
     * The two-argument overload passes a null callBack here.
     */
    public void reportSingleData(String eventName, Map<String, Object> params, hye.xqe callBack) {
        Map<String, Object> innerParams = new LinkedHashMap<>();
        innerParams.put("event_type", eventName);//当前埋点事件名称
        innerParams.put("event_content", params);//这个map是对应eventName埋点,必传参数内容
        addBasicParams(innerParams);


        //http埋点在SDK初始化之前，先存入数据库
        if ("http_request".equals(eventName) && TrackManager.initStatus() == xqd.xqd.xqd.hyd.xqe.UNKNOWN) {
            String jsonString = JsonConverter.objectToJson(innerParams);
            TrackLogSql.INSTANCE.insert(jsonString);
            return;
        }

        //数据是否需要上报
        boolean needSend = true;
        // Only http_request events are gated by their status code; every other event is always
        // sent.
        if ("http_request".equals(eventName)) {
            int statusCode = g.getStatusCode(params);
            needSend = xqd.xqd.xqd.xqe.xqe.xqd_2.xqd.needReport(statusCode);
        }
        //上报数据
        if (needSend) {
            hyd.log("reportSingleData,params=" + innerParams);
            AbsBaseRequest request = new xqf();
            // Pairs the shared helper with the caller's callBack, which may be null.
            request.setCallBack(new c(mTrackRequestHelper, callBack));
            request.sendAliYunPostRequest(innerParams, false);
        }

    }


    /**
     * 清空数据库中的埋点数据
     */
    public void deleteAllDataForDB() {
        TrackLogSql.INSTANCE.delete();
    }


    /**
     * 把数据库中缓存的埋点数据过滤后上报，并清空该表
     */
    public void reportDataFromDB() {

        //1.访问所有 db 数据
        List<TrackLogEntity> entities = TrackLogSql.INSTANCE.query();
        // With no rows, nothing is deleted and no request is made.
        if (entities == null || entities.isEmpty()) {
            return;
        }

        //2.过滤需要上报的 HTTP_REQUEST 数据
        List<String> dataMulti = new ArrayList<>();
        for (TrackLogEntity entity : entities) {
            String paramJson = entity.getParamJson();

            String url = null;
            int statusCode = 0;
            //解析接口http状态
            Object[] eventContent = null;
            // Rows with empty JSON, unparsable JSON or no event_content keep url null and status
            // 0, so whether they are kept depends on reportFilter(null) and needReport(0).
            if (!TextUtils.isEmpty(paramJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(paramJson);
                    JSONObject eventContentJson = jsonObject.optJSONObject("event_content");
                    if (eventContentJson != null) {
                        eventContent = new Object[2];
                        // optInt yields 0 and optString yields "" when the key is missing.
                        eventContent[0] = eventContentJson.optInt("status_code");
                        eventContent[1] = eventContentJson.optString("url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (eventContent != null) {
                statusCode = (int) eventContent[0];
                url = (String) eventContent[1];
            }
            // A kept row is sent as the exact JSON string stored, not a rebuilt map.
            if (!reportFilter(url) && xqd.xqd.xqd.xqe.xqe.xqd_2.xqd.needReport(statusCode)) {
                dataMulti.add(paramJson);
                hyd.log("db可上报：" + url);
            } else {
                hyd.log("db被过滤：" + url);
            }
        }


        //3.清空所有数据
        TrackLogSql.INSTANCE.delete();

        //4.上报有效数据
        if (!dataMulti.isEmpty()) {
            // The table has already been cleared at this point, so rows are not restored if this
            // upload fails.
            hyd.log("reportMultiData,data=" + dataMulti);
            AbsBaseRequest request = new xqf();
            request.setCallBack(new d(mTrackRequestHelper));
            request.sendAliYunPostRequest(dataMulti);
        }

    }

    /**
     * Returns true when the URL must not be reported, checking network permission, then the
     * blacklist, then the one-shot refresh-token case.
     */
    public boolean reportFilter(String url) {

        if (TrackManager.netStatus() == xqd.xqd.xqd.hyd.xqf.NO_PERMISSION) {
            //没权限，不做该接口上报
            Log.i("Track_Log", "没有网络分析权限,url=" + url);
            return true;
        }
        // Matching is by substring, so a URL containing "/api/v1/app/upolicy/list" is also
        // filtered.
        if (checkBlackList(url)) {//是否在黑名单中
            return true;
        }
        //刷新token不进行上传
        if (xqd.xqd.xqd.xqf.hyd.refreshTokenUrl.equals(url) && mIsRefreshToken) {
            mIsRefreshToken = false;
            return true;
        }
        return false;
    }


    public void startStsTokenRequest() {
        mTrackRequestHelper.requestStsToken();
    }


    /**
     * Registers the URL fragments that reportFilter always skips.
     */
    private ReportDataManager() {
        mTrackRequestHelper = new hye();

        //过滤地址 (不进行上报的)
        addBlackListUrl("aliyuncs.com");
        addBlackListUrl("/api/v1/app/stsToken");
        addBlackListUrl("/api/v1/app/upolicy");
    }

    private void addBlackListUrl(String url) {
        if (mBlackListUrls == null) {
            mBlackListUrls = new ArrayList<>();
        }
        mBlackListUrls.add(url);
    }

    /**
     * A null or empty URL never matches, so it is never treated as blacklisted.
     */
    private boolean checkBlackList(String url) {
        if (mBlackListUrls != null && !mBlackListUrls.isEmpty() && !TextUtils.isEmpty(url)) {
            for (String blackListUrl : mBlackListUrls) {
                if (url.contains(blackListUrl)) {
                    return true;
                }
            }
        }
        return false;
    }


    public void release() {
    }





    /**
     * Maps both null and "" to the text "null".
     */
    private String toNullString(String str) {
        return TextUtils.isEmpty(str) ? "null" : str;
    }


}
