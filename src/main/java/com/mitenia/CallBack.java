/*
 * URLHttpClient calls exactly one of these per request, on its worker thread.
 */
package com.mitenia;

public interface CallBack {
    /** A 2xx answer with its body. */
    void onSuccess(String body);

    /** Any other answer, or code 0 when none came. */
    void onFailure(int code, String message);
}
