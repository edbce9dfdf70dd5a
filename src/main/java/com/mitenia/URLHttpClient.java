/*
 * Minimal HTTP client over HttpURLConnection. enqueue hands each request to a single worker
 * thread, so requests run one at a time in enqueue order. On that thread the interceptors rewrite
 * the request, the exchange yields a status code and body text, and then the listener and the
 * callback see the rewritten request. Status 0 stands for no answer, with the exception text as
 * the body, and only 2xx counts as success.
 */
package com.mitenia;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs each request on one background thread: the interceptors in order, the exchange on
 * HttpURLConnection, then the event listener and the callback.
 */
public class URLHttpClient {

    private static final String TAG = "URLHttpClient";

    /**
     * Milliseconds from the Builder; left unset they are 0, which HttpURLConnection treats as no
     * timeout.
     */
    private final int connectTimeOut;
    private final int readTimeOut;
    private final EventListener.Factory eventListenerFactory;
    private final List<Interceptor> interceptors;
    private final boolean openLog;
    /**
     * One thread serializes all exchanges; after release, enqueue is rejected with
     * RejectedExecutionException.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private URLHttpClient(Builder builder) {
        this.connectTimeOut = builder.connectTimeOut;
        this.readTimeOut = builder.readTimeOut;
        this.eventListenerFactory = builder.eventListenerFactory;
        this.interceptors = builder.interceptors;
        this.openLog = builder.openLog;
    }

    public void enqueue(Request request, CallBack callBack) {
        executor.execute(() -> execute(request, callBack));
    }

    public void release() {
        executor.shutdown();
    }

    /**
     * Runs on the worker thread, so interceptors, the listener and the callback never run on the
     * caller's thread.
     */
    private void execute(Request request, CallBack callBack) {
        for (Interceptor interceptor : interceptors) {
            request = interceptor.intercept(request);
        }
        // Stays 0 unless getResponseCode returns, so a failure before any answer reaches the
        // callback as onFailure(0, exception text).
        int code = 0;
        String body = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
            connection.setConnectTimeout(connectTimeOut);
            connection.setReadTimeout(readTimeOut);
            connection.setRequestMethod(request.method());
            for (Map.Entry<String, String> header : request.headers().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                // The first call only measures, so the length is known before the stream opens;
                // fixed-length mode then sends exactly that many bytes without buffering them.
                requestBody.writeOrGetBody(null, false);
                connection.setDoOutput(true);
                // Set after the request's own headers, so it replaces any Content-Type given
                // there.
                connection.setRequestProperty("Content-Type", requestBody.contentType());
                connection.setFixedLengthStreamingMode(requestBody.contentLength);
                try (OutputStream outputStream = connection.getOutputStream()) {
                    requestBody.writeOrGetBody(outputStream, true);
                }
            }
            code = connection.getResponseCode();
            // Codes of 400 and up carry their body on the error stream; when that stream is null,
            // the status line message becomes the body.
            InputStream inputStream = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = inputStream != null ? read(inputStream) : connection.getResponseMessage();
            connection.disconnect();
        } catch (IOException e) {
            body = e.toString();
        }
        if (openLog) {
            Log.d(TAG, request.method() + " " + request.url() + " -> " + code + " " + body);
        }
        if (eventListenerFactory != null) {
            // Runs before the callback, so an http_request event is reported before the caller
            // learns the outcome.
            eventListenerFactory.create(request).callEnd(request, code);
        }
        if (callBack != null) {
            // A 3xx that was not followed, such as 304, counts as a failure.
            if (code >= 200 && code < 300) {
                callBack.onSuccess(body);
            } else {
                callBack.onFailure(code, body);
            }
        }
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8, whatever charset the server
     * declares; the stream is closed either way.
     */
    private static String read(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static class Builder {
        private int connectTimeOut;
        private int readTimeOut;
        private EventListener.Factory eventListenerFactory;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private boolean openLog;

        public Builder connectTimeOut(long time, TimeUnit unit) {
            this.connectTimeOut = (int) unit.toMillis(time);
            return this;
        }

        public Builder readTimeOut(long time, TimeUnit unit) {
            this.readTimeOut = (int) unit.toMillis(time);
            return this;
        }

        public Builder eventListenerFactory(EventListener.Factory factory) {
            this.eventListenerFactory = factory;
            return this;
        }

        /**
         * Interceptors run in the order they are added.
         */
        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder openLog(boolean openLog) {
            this.openLog = openLog;
            return this;
        }

        public URLHttpClient build() {
            return new URLHttpClient(this);
        }
    }
}
