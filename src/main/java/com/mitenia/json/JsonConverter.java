/*
 * Converts values to JSON text.
 */
package com.mitenia.json;

import org.json.JSONObject;

public class JsonConverter {

    /**
     * Maps become JSON objects and collections JSON arrays, nested ones included.
     */
    public static String objectToJson(Object object) {
        // A String comes back as itself, unquoted, and null comes back as the text null.
        return String.valueOf(JSONObject.wrap(object));
    }
}
