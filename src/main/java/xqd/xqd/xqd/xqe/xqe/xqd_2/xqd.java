/*
 * Decides by status alone, so a code of 0 or 304 is reported.
 */
package xqd.xqd.xqd.xqe.xqe.xqd_2;

public class xqd {

    /** Whether an http_request event with this status is uploaded: all but 200. */
    public static boolean needReport(int statusCode) {
        return statusCode != 200;
    }
}
