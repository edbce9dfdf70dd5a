/*
 * Describes one HTTP exchange for URLHttpClient and is built through Builder. The final URL, with
 * any query appended, and the method are fixed at build time. The header map stays open so that
 * interceptors can add to it through addHeaderIfAbsent.
 */
package com.mitenia;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Request {

    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final Set<String> removedHeaders;
    private final RequestBody body;

    private Request(Builder builder) {
        String query = builder.query != null ? RequestBody.encode(builder.query) : "";
        this.url = query.isEmpty() ? builder.url : builder.url + (builder.url.contains("?") ? "&" : "?") + query;
        // post does not clear a query set by get, so get then post sends a POST with the query in
        // its URL, while post then get sends a GET.
        this.method = builder.body != null ? "POST" : "GET";
        // The builder's own map is kept, so headers added later through addHeaderIfAbsent land in
        // it too.
        this.headers = builder.headers;
        this.removedHeaders = builder.removedHeaders;
        this.body = builder.body;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }

    /**
     * Adds a header unless the request has one of that name or removed it.
     */
    public void addHeaderIfAbsent(String name, String value) {
        if (!headers.containsKey(name) && !removedHeaders.contains(name)) {
            headers.put(name, value);
        }
    }

    public static class Builder {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Set<String> removedHeaders = new HashSet<>();
        private Map<String, Object> query;
        private RequestBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(Map<String, String> headerMap) {
            if (headerMap != null) {
                headers.putAll(headerMap);
            }
            return this;
        }

        /**
         * Marking the name keeps HeaderInterceptor from adding it back; names match
         * case-sensitively.
         */
        public Builder removeHeader(String name) {
            headers.remove(name);
            removedHeaders.add(name);
            return this;
        }

        public Builder get(Map<String, Object> params) {
            this.query = params;
            this.body = null;
            return this;
        }

        public Builder post(RequestBody body) {
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
