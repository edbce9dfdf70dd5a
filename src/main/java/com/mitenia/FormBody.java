/*
 * Request body that sends its parameters form-encoded.
 */
package com.mitenia;

import java.nio.charset.StandardCharsets;

/**
 * The params url-encoded as "a=1&b=2".
 */
public class FormBody extends RequestBody {

    private FormBody(Builder builder) {
        super(builder);
        // Runs after super, so any bytes set on the builder are replaced: {a=1, b=x y} becomes
        // a=1&b=x+y.
        bodyBytes = encode(paramsMap).getBytes(StandardCharsets.UTF_8);
    }

    public static class Builder extends RequestBody.Builder {
        public Builder() {
            contentType("application/x-www-form-urlencoded");
        }

        @Override
        public FormBody build() {
            return new FormBody(this);
        }
    }
}
