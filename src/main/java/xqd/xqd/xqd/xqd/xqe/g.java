/*
 * Reads the status code back out of an http_request event's params.
 */
package xqd.xqd.xqd.xqd.xqe;

import java.util.Map;

public class g {

    /** The "status_code" of an http_request event, 0 when missing. */
    public static int getStatusCode(Map<String, Object> params) {
        Object statusCode = params != null ? params.get("status_code") : null;
        // Any Number counts, so 404L gives 404, while the text "404" gives 0.
        return statusCode instanceof Number ? ((Number) statusCode).intValue() : 0;
    }
}
