/*
 * Request body that serializes its parameters as JSON.
 */
package com.mitenia;

import com.mitenia.json.JsonConverter;

import java.nio.charset.StandardCharsets;

/**
 * The params as one JSON object.
 */
public class JsonBody extends RequestBody {

    private JsonBody(Builder builder) {
        super(builder);
        // Replaces any bytes set on the builder; nested maps and lists become objects and arrays,
        // so {a=[1,2]} becomes {"a":[1,2]}.
        bodyBytes = JsonConverter.objectToJson(paramsMap).getBytes(StandardCharsets.UTF_8);
    }

    public static class Builder extends RequestBody.Builder {
        public Builder() {
            contentType("application/json; charset=utf-8");
        }

        @Override
        public JsonBody build() {
            return new JsonBody(this);
        }
    }
}
