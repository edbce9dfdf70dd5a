/*
 * The request each interceptor returns is the one the next interceptor receives.
 */
package com.mitenia;

public interface Interceptor {
    Request intercept(Request request);
}
