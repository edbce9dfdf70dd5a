/*
 * URLHttpClient builds one listener per request through Factory, after the interceptors have run.
 */
package com.mitenia;

public abstract class EventListener {

    /** Called once each exchange has ended; code is 0 when no answer came. */
    public abstract void callEnd(Request request, int code);

    public interface Factory {
        EventListener create(Request request);
    }
}
