/*
 * Has a single method, so TrackManager registers it as a lambda.
 */
package com.galravex.lib.authentication;

import com.mitenia.EventListener;

/**
 * What the track module offers the rest of the SDK.
 */
public interface TrackModuleInterface {
    EventListener.Factory getURLHttpListener();
}
