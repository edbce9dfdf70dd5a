/*
 * Keeps global headers that may change from any thread, and copies them into each request as it
 * passes through the client's interceptor chain.
 */
package com.galravex.lib.network.net;

import com.mitenia.Interceptor;
import com.mitenia.Request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adds the global headers to each request that neither has nor removed them.
 */
public class HeaderInterceptor implements Interceptor {

    /**
     * ConcurrentHashMap lets headers change while intercept iterates over them, and it rejects
     * null keys and values.
     */
    private final Map<String, String> mHeaders = new ConcurrentHashMap<>();

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    public void removeHeader(String key) {
        mHeaders.remove(key);
    }

    @Override
    public Request intercept(Request request) {
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            request.addHeaderIfAbsent(header.getKey(), header.getValue());
        }
        return request;
    }
}
