/*
 * Sends GET, form, JSON, protobuf and multipart requests through one static URLHttpClient that is
 * built lazily. Each send method drops requests with an empty URL, calls init, builds a Request
 * with the caller's headers and enqueues it with the caller's CallBack. Global headers live in the
 * shared HeaderInterceptor; addHeader and removeHeader only take effect once init has created it.
 * addParams fills the common account and device fields and signs the map, addParams2 adds unsigned
 * device fields, and release discards the client so the next send rebuilds it.
 */
package com.galravex.lib.network.net;

import android.text.TextUtils;

import com.mitenia.CallBack;
import com.mitenia.EventListener;
import com.mitenia.FormBody;
import com.mitenia.JsonBody;
import com.mitenia.MultipartBody;
import com.mitenia.Request;
import com.mitenia.RequestBody;
import com.mitenia.URLHttpClient;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.authentication.SDKServiceUtil;
import com.galravex.lib.authentication.TrackModuleInterface;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.oaid.OAIDConstants;
import com.galravex.lib.util.MD5Util;
import com.galravex.lib.util.deviceutils.GMAppVersionUtils;
import com.galravex.lib.util.deviceutils.GMNetworkUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 发起Get、Post请求
 *
 */
public class HttpRequestHelper {

    private static final int TIME_OUT_SECONDS = 10;

    /**
     * Shared by every instance; it is null until init runs and again after release.
     */
    private static URLHttpClient mHttpClient;
    public static boolean mIsInit;
    /**
     * release keeps this object, but the next init replaces it with a new one, so headers added
     * after release are lost.
     */
    private static HeaderInterceptor mHeaderInterceptor;


    /**
     * 初始化httpClient
     */
    public static void init() {
        // Only release resets mIsInit, so repeated sends reuse the same client.
        if (mIsInit) {
            return;
        }
        TrackModuleInterface service = SDKServiceUtil.getTrackService();
        EventListener.Factory factory = null;
        if (service != null) {
            // The event listener factory stays null when no track service is available.
            factory = service.getURLHttpListener();
        }
        mHeaderInterceptor = new HeaderInterceptor();
        mHeaderInterceptor.addHeader("device", "android");
        mHeaderInterceptor.addHeader("User-Agent", SDKConstant.INSTANCE.getUSER_AGENT());
        // Connect and read time out after 10 seconds each, and the two interceptors are added in
        // the order shown.
        mHttpClient = new URLHttpClient.Builder()
                .connectTimeOut(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .readTimeOut(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .eventListenerFactory(factory)
                .addInterceptor(new StatisInterceptor())
                .addInterceptor(mHeaderInterceptor)
                .openLog(false)
                .build();
        mIsInit = true;
    }


    /**
     * Does nothing before the first init, so a header added then is dropped rather than queued.
     */
    public static void addHeader(String key, String value) {
        if (mHeaderInterceptor != null) {
            mHeaderInterceptor.addHeader(key, value);
        }
    }


    public static void removeHeader(String key) {
        if (mHeaderInterceptor != null) {
            mHeaderInterceptor.removeHeader(key);
        }
    }


    /**
     * 发送Get请求
     */
    public void sendGetRequest(String url, CallBack callBack, Map<String, Object> params, Map<String, String> headerMap) {
        // An empty or null URL returns silently, and the callback is never invoked.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        init();


        Request request = new Request.Builder().url(url).addHeader(headerMap).get(params).build();


        mHttpClient.enqueue(request, callBack);
    }


    /**
     * 发送Post请求
     */
    public void sendPostRequest(String url, CallBack callBack, Map<String, Object> params, Map<String, String> headerMap) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        init();


        // The parameters are sent as a form-encoded body.
        RequestBody body = new FormBody.Builder().addParameter(params).build();
        Request request = new Request.Builder().url(url).addHeader(headerMap).post(body).build();


        mHttpClient.enqueue(request, callBack);
    }

    /**
     * 发送Post Json请求
     */
    public void sendPostJsonRequest(String url, CallBack callBack, Map<String, Object> params, Map<String, String> headerMap) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        init();

        RequestBody body = new JsonBody.Builder().addParameter(params).build();
        Request request = new Request.Builder().url(url).addHeader(headerMap).post(body).build();

        mHttpClient.enqueue(request, callBack);
    }


    /**
     * 发送二进制请求
     */
    public void sendPostProtobufRequest(String url, CallBack callBack, byte[] params, Map<String, String> headerMap) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        init();

        // Raw bytes are sent as-is, with the protobuf content type.
        RequestBody body = new RequestBody.Builder()
                .contentType("application/x-protobuf")
                .addParameter(params)
                .build();

        Request request = new Request.Builder().url(url).addHeader(headerMap).post(body).build();

        mHttpClient.enqueue(request, callBack);
    }


    /**
     * 发送Post上传文件请求
     */
    public void sendPostFileRequest(String url, CallBack callBack, Map<String, Object> paramsMap, Map<String, String> headerMap) {
        // Also returns without a callback when there are no parameters, because an empty multipart
        // body is never sent.
        if (TextUtils.isEmpty(url) || paramsMap == null || paramsMap.isEmpty()) {
            return;
        }

        init();

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        for (Map.Entry<String, Object> stringObjectEntry : paramsMap.entrySet()) {
            String key = stringObjectEntry.getKey();
            Object value = stringObjectEntry.getValue();
            // Each File value becomes its own octet-stream body named by the file, and any other
            // value goes through MultipartBody's single-value part.
            if (value instanceof File) {
                File file = (File) value;
                RequestBody body = new RequestBody.Builder()
                        .contentType("application/octet-stream")
                        .addParameter(file.getName(), file)
                        .build();
                multipartBuilder.addFormDataPart(key, body);
            } else {
                multipartBuilder.addFormDataPart(key, value);
            }
        }
        MultipartBody multipartBody = multipartBuilder.build();
        // Removing the header after addHeader(headerMap) drops any device entry the caller passed
        // in for this request.
        Request request = new Request.Builder()
                .url(url)
                .addHeader(headerMap)
                .removeHeader("device")
                .post(multipartBody)
                .build();

        mHttpClient.enqueue(request, callBack);
    }


    /**
     * Adds the common account fields, optionally adds encoded device info, removes spaces from
     * string values and appends an HMAC-SHA1 sign over the result. The returned map is a new map;
     * the caller's map gets the common fields but never the sign.
     */
    protected Map<String, Object> addParams(Map<String, Object> params) {
        Map<String, Object> signMap = null;
        try {
            if (params == null) {
                params = new HashMap<>();
            }
            //1.开发者分配的 appid
            params.put("appid", HttpConstant.SDK_APPID);
            //2.开发者集成的应用ID
            params.put("game_id", HttpConstant.SDK_GAME_ID);
            //3.当前渠道标识
            params.put("promote_id", HttpConstant.SDK_PROMOTE_ID);
            //4.当前二级渠道标识
            params.put("promote_info", HttpConstant.SDK_PROMOTE_INFO);
            //5.当前包名
            params.put("package_name", HttpConstant.SDK_PACK_NAME);
            //6.OAID
            params.put("oaid", OAIDConstants.OAID);
            //7.IMEI
            params.put("imei", HttpConstant.IMEI);

            //8.渠道id
            params.put("channel_id", HttpConstant.SDK_CHANNEL_ID);

            //9.是否广告包
            params.put("is_ad_bag", HttpConstant.SDK_IS_BAG);

            params.put("device_id", DeviceInfoConstant.INSTANCE.getANDROID_ID());

            //设备信息
            if (GMSDKUtil.INSTANCE.getInited()) {
                Map<String, Object> deviceMap = new HashMap<>();
                deviceMap.put("device", DeviceInfoConstant.getDeviceInfo());
                //网络状态
                deviceMap.put("net_type", GMNetworkUtils.getNetworkType(SDKContextHolder.getApplicationContext()));
                //sdk版本号
                deviceMap.put("sdk_ver", "1.3.1");
                //应用版本号
                deviceMap.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
                //appId
                deviceMap.put("appid", SDKConstant.INSTANCE.getSDK_APP_ID());

                String channelConstant = SDKConstant.INSTANCE.getSDK_CHANNEL();
                if (!"".equals(channelConstant)) {
                    //当前渠道号
                    deviceMap.put("channel", SDKConstant.INSTANCE.getSDK_CHANNEL());
                }

                JSONObject jsonObject = new JSONObject(deviceMap);
                String encode = URLEncoder.encode(jsonObject.toString(), "UTF-8");
                //10.设备信息
                params.put("_device_info", encode);
            }


            //签名
            params = replaceMap(params);//去掉字符串值中的空格
            // signMap is the space-stripped copy, so the caller's map does not receive the sign.
            signMap = params;
            String paramsSerializeString = MD5Util.getParamsSerializeString(signMap);
            // A serialized form such as "{a=1, b=2}" becomes "a=1&b=2"; because spaces were
            // stripped first, a string value can no longer contain ", " and be split by mistake.
            paramsSerializeString = paramsSerializeString.replace(", ", "&");
            paramsSerializeString = paramsSerializeString.replace("{", "");
            paramsSerializeString = paramsSerializeString.replace("}", "");
            String sign = MD5Util.hmacSha1Encrypt(paramsSerializeString, HttpConstant.SDK_SHA1Key);
            // sign is put after the hash is computed, so it is not part of the signed text.
            signMap.put("sign", sign);
        } catch (Exception e) {
            // The exception is only printed, and the method returns signMap, which is still null
            // if the failure happened before signing began.
            e.printStackTrace();
        }
        return signMap;
    }

    /**
     * Adds the device, network, version, app id and channel fields to the given map, or to a new
     * HashMap when it is null, and returns that map without a sign.
     */
    protected Map<String, Object> addParams2(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("device", DeviceInfoConstant.getDeviceInfo());
        //网络状态
        params.put("net_type", GMNetworkUtils.getNetworkType(SDKContextHolder.getApplicationContext()));
        //sdk版本号
        params.put("sdk_ver", "1.3.1");
        //应用版本号
        params.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
        //appId
        params.put("appid", SDKConstant.INSTANCE.getSDK_APP_ID());

        String channelConstant = SDKConstant.INSTANCE.getSDK_CHANNEL();
        if (!"".equals(channelConstant)) {
            //当前渠道号
            params.put("channel", SDKConstant.INSTANCE.getSDK_CHANNEL());
        }
        return params;
    }

    /**
     * Copies into a HashMap, removes only the space character from String values and copies other
     * values unchanged.
     */
    private Map<String, Object> replaceMap(Map<String, Object> params) {

        Map<String, Object> newMap = new HashMap<>();

        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = params.get(key);
            //如果是String,去掉其中所有空格
            if (value instanceof String) {
                String noSpaceValue = ((String) value).replaceAll(" ", "");
                newMap.put(key, noSpaceValue);
            } else {
                newMap.put(key, value);
            }
        }
        return newMap;
    }

    /**
     * SDK销毁调用
     */
    public static void release() {
        // Resetting mIsInit makes the next send build a new client, timeouts and interceptors
        // included.
        if (mHttpClient != null) {
            //释放客户端
            mHttpClient.release();
            //置空已释放的对象
            mHttpClient = null;
        }
        //记录当前未初始化状态
        mIsInit = false;
    }


    protected Map<String, Object> addParams3(Map<String, Object> params) {
        // Returns the same map, without copying it.
        return params;
    }
}
