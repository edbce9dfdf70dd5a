/*
 * Debug-logs the method and URL as the request passes the interceptor chain, then returns the
 * request unchanged.
 */
package com.galravex.lib.network.net;

import com.galravex.lib.util.log.GMLogUtils;
import com.mitenia.Interceptor;
import com.mitenia.Request;

/**
 * Logs each outgoing request.
 */
public class StatisInterceptor implements Interceptor {

    @Override
    public Request intercept(Request request) {
        GMLogUtils.d(request.method() + " " + request.url());
        return request;
    }
}
