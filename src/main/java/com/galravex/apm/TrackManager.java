/*
 * Starts the track module and keeps its shared static state. init records the options and start
 * time, resets both statuses, registers a factory whose listeners turn each finished request into
 * an http_request event, and asks ReportDataManager for the upload token. The token answer later
 * moves the statuses through the setters from a request callback, which is why the two status
 * fields are volatile.
 */
package com.galravex.apm;

import com.galravex.apm.bean.TrackOptions;
import com.galravex.lib.authentication.SDKServiceUtil;
import com.mitenia.EventListener;
import com.mitenia.Request;

import java.util.LinkedHashMap;
import java.util.Map;

import xqd.xqd.xqd.hyd.xqe;
import xqd.xqd.xqd.hyd.xqf;

/**
 * Starts the track module and holds its state.
 */
public class TrackManager {

    private static TrackOptions sTrackOptions;
    private static long sStartSDKTime;
    private static volatile xqe sInitStatus = xqe.UNKNOWN;
    private static volatile xqf sNetStatus = xqf.UNKNOWN;

    /**
     * Reports every request that HttpRequestHelper makes as an http_request event.
     */
    private static final EventListener.Factory HTTP_LISTENER_FACTORY = request -> new EventListener() {
        @Override
        public void callEnd(Request request, int code) {
            // Filtered URLs produce no event; code is 0 when the exchange got no answer, so a
            // failed connection is reported as status_code 0.
            String url = request.url();
            if (!ReportDataManager.get().reportFilter(url)) {
                Map<String, Object> params = new LinkedHashMap<>();
                params.put("url", url);
                params.put("status_code", code);
                ReportDataManager.get().reportSingleData("http_request", params);
            }
        }
    };

    /**
     * Call after GMSDKUtil.init: registers the module and asks for the upload token.
     */
    public static void init(TrackOptions trackOptions) {
        sTrackOptions = trackOptions;
        sStartSDKTime = System.currentTimeMillis();
        // Resetting here means a second init makes both statuses read UNKNOWN again until the new
        // token request answers.
        sInitStatus = xqe.UNKNOWN;
        sNetStatus = xqf.UNKNOWN;
        SDKServiceUtil.setTrackService(() -> HTTP_LISTENER_FACTORY);
        ReportDataManager.get().startStsTokenRequest();
    }

    public static TrackOptions getTrackOptions() {
        return sTrackOptions;
    }

    public static long getStartSDKTime() {
        return sStartSDKTime;
    }

    public static xqe initStatus() {
        return sInitStatus;
    }

    public static void setInitStatus(xqe initStatus) {
        sInitStatus = initStatus;
    }

    public static xqf netStatus() {
        return sNetStatus;
    }

    public static void setNetStatus(xqf netStatus) {
        sNetStatus = netStatus;
    }
}
