/*
 * Holds a content type, parameters and raw bytes, but only bodyBytes are sent. The base class with
 * parameters alone therefore sends an empty body, while FormBody and JsonBody fill bodyBytes from
 * their parameters.
 */
package com.mitenia;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request body: plain bytes, or the parameters that a subclass turns into bytes.
 */
public class RequestBody {

    private final String contentType;
    protected Map<String, Object> paramsMap;
    protected byte[] bodyBytes;
    /**
     * Set by writeOrGetBody, and 0 until it has run once.
     */
    protected long contentLength;

    protected RequestBody(Builder builder) {
        this.contentType = builder.contentType;
        this.paramsMap = builder.paramsMap;
        this.bodyBytes = builder.bodyBytes;
    }

    public String contentType() {
        return contentType;
    }

    /**
     * With isWrite false only sets contentLength; with isWrite true also writes bodyBytes.
     */
    protected void writeOrGetBody(OutputStream outputStream, boolean isWrite) throws IOException {
        // URLHttpClient calls this twice: first without a stream to learn the length for
        // fixed-length streaming, then to write the same bytes; null bytes give length 0 and
        // nothing is written.
        byte[] bytes = bodyBytes != null ? bodyBytes : new byte[0];
        contentLength = bytes.length;
        if (isWrite && outputStream != null) {
            outputStream.write(bytes);
        }
    }

    /**
     * The params as "a=1&b=2", each key and value url-encoded.
     */
    static String encode(Map<String, Object> params) {
        // {q=a b, n=null} becomes q=a+b&n=null: spaces turn into +, a null value becomes the text
        // null, and an empty map gives "".
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch only satisfies the checked exception.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    public static class Builder {
        /**
         * Plain text is the default unless a subclass builder sets another type.
         */
        private String contentType = "text/plain; charset=utf-8";
        private final Map<String, Object> paramsMap = new LinkedHashMap<>();
        private byte[] bodyBytes;

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder addParameter(String key, Object value) {
            paramsMap.put(key, value);
            return this;
        }

        public Builder addParameter(Map<String, Object> params) {
            if (params != null) {
                paramsMap.putAll(params);
            }
            return this;
        }

        /**
         * Only the last byte array is kept, and FormBody and JsonBody overwrite it.
         */
        public Builder addParameter(byte[] bytes) {
            this.bodyBytes = bytes;
            return this;
        }

        public RequestBody build() {
            return new RequestBody(this);
        }
    }
}
