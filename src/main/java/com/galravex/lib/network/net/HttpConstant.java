/*
 * Holds process-wide settings as public static, non-final fields: identifiers, signing key,
 * channel data, primary and reserve base URLs, and policy page links. Any code can overwrite them
 * at runtime, and readers such as HttpRequestHelper.addParams and ReportDataManager read whatever
 * value was assigned last.
 */
package com.galravex.lib.network.net;

/**
 * 请求参数
 *
 */
public class HttpConstant {

    public static String SDK_PARAMS_SIGN = "";

    /**
     * An int field with no initializer, so it is 0 until assigned.
     */
    public static int SWITCH;//请求交易查询接口开关

    /**
     * Defaults to false until assigned.
     */
    public static boolean LAUNCH_MODEL;//启动SDK模式(true测试环境  false正式环境)

    /**
     * The fields below are fixed name tokens for third-party integrations.
     */
    public static String SDK_TRIPARTITE = "";//所需接入的三方

    public static String MONITOR_TRIPARTITE = "kuaishou";//三方监控（友盟、快手、游戏）

    public static String UMENG_TRIPARTITE = "umeng";//友盟

    public static String TIKTOK_TRIPARTITE = "juliang";//巨量

    public static String GAT_TRIPARTITE = "guangdiantong";//广点通

    public static String TRACKING_TRIPARTITE = "reyun";//热云

    /**
     * Sent as imei by HttpRequestHelper.addParams.
     */
    public static String IMEI = "";//手机的IMEI串码

    /**
     * Used by HttpRequestHelper.addParams as the HMAC-SHA1 key for the sign parameter, so every
     * signed request depends on it being set before sending.
     */
    public static String SDK_SHA1Key = "";//加密的sh1Key

    public static String SDK_USER_PRIVACY = "";//用户协议

    public static String SDK_CHILDREN_PRIVACY = "";//儿童协议

    public static String SDK_RESIGN_PRIVACY = "";//注册协议

    public static String SDK_SHARE_LIST = "";//第三方列表

    /**
     * Sent as package_name in signed parameters and as app_package in track reports.
     */
    public static String SDK_PACK_NAME = "";//当前本包包名

    /**
     * Sent as channel_id in signed parameters; the channel in track and device fields comes from
     * SDKConstant instead.
     */
    public static String SDK_CHANNEL_ID = "";//当前渠道号 SDK_CHANNEL_ID

    /**
     * Sent as is_ad_bag in signed parameters.
     */
    public static String SDK_IS_BAG = "1";//是否扫描广告包

    public static String SDK_GAME_ID = "";//当前游戏id

    /**
     * Read by addParams for appid, while addParams2 and the track fields read SDKConstant's app
     * id, so the same key can come from two different sources.
     */
    public static String SDK_APPID = "";//appid

    public static String SDK_GDT_ID = "";//广点通埋点用到的ID

    public static String SDK_GDT_KEY = "";//广点通埋点用到的KEY

    public static String SDK_JL_CHANNEL = "";//剧浪的渠道ID

    public static String SDK_JL_KEY = "";//剧浪的key

    public static String SDK_KS_KEY = "";//快手AppKey

    public static String SDK_KS_NAME = "";//快手AppName拼接规则（应用名称-分发渠道）

    public static String SDK_KS_CHANNEL = "";//快手渠道ID

    public static String SDK_UM_CHANNEL = ""; //友盟渠道ID

    public static String SDK_UM_KEY = ""; //友盟Key

    public static String SDK_RY_CHANNEL = ""; //热云渠道ID

    public static String SDK_RY_KEY = ""; //热云渠道Key

    /**
     * Sent as promote_id and defaults to "0" until assigned.
     */
    public static String SDK_PROMOTE_ID = "0";//包别

    /**
     * Sent as promote_info and defaults to "0" until assigned.
     */
    public static String SDK_PROMOTE_INFO = "0";//二级包别

    public static String SDK_READ_IMEI = "";//是否获取IMEI

    public static String JAVA_VERSION = "v1";//上报协议版本号

    public static String protocol = "";//0.3 http   1.https

    public static String baseURL = "https://account.main.example";//主域名

    public static String baseURL_pay = "https://payment.main.example";//支付域名

    public static String baseURL_union_pay = "https://cardpayment.main.example";//支付域名

    public static String voiceUrl = "https://audio.service.example";

    public static String Ali_SECURITY = "https://guard.main.example"; //安全监测

    public static String appraisalUrl = "https://antiaddiction.service.example"; //防沉迷

    /**
     * Each reserve field pairs with a primary base URL declared above.
     */
    public static String reserveBaseURL = "https://account.backup.example";//预留的域名

    public static String reserveBasePayURL = "https://payment.backup.example";//支付域名

    public static String reserveBaseUnionPayURL = "https://payment.backup.example";//预留的银联支付域名

    public static String reserveBaseAppraisalURL = "https://antiaddiction.backup.example";//预留防沉迷

    public static String reserveBaseSecurityURL = "https://guard.backup.example";//预留安全监测

    public static String reserveBaseVoiceURL = "https://audio.backup.example"; //预留变声域名

    public static String statisticsUrl = "https://events.service.example";//原日志域名

    /**
     * A String field with no initializer, so it stays null until assigned.
     */
    public static String trackUrl;//新日志域名

    public static String statisticsBackUpUrl = "http://203.0.113.10:10240";//日志备用域名

    public static String INVOICE_H5_URL = "";

    /**
     * 用户协议 链接
     */
    public static String user_privacy = "https://terms.service.example/Privacy.html?game_id=2";

    /**
     * 第三方列表 链接
     */
    public static String third_list_privacy = "https://terms.service.example/tripartite.html?game_id=2";


    /**
     * 儿童 隐私协议链接
     */
    public static String children_privacy = "https://terms.service.example/children.html?game_id=2";

    /**
     * 注册协议 链接
     */
    public static String user_resign_privacy = "https://terms.service.example/register.html?game_id=2";

    /**
     * 是否显示协议的时间
     */
    public static String SDK_AGREEMENT_TIME = "";

    /**
     * 易盾 key
     */
    public static String YIDUN_KEY = "";

}
