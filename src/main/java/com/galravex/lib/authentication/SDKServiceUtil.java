/*
 * Static registry for the track module: TrackManager.init stores a lambda here, and each later
 * call replaces it, so only the last registration is returned.
 */
package com.galravex.lib.authentication;

/**
 * Where the optional modules register themselves.
 */
public class SDKServiceUtil {

    private static TrackModuleInterface sTrackService;

    /** Null until the track module has registered. */
    public static TrackModuleInterface getTrackService() {
        return sTrackService;
    }

    public static void setTrackService(TrackModuleInterface trackService) {
        sTrackService = trackService;
    }
}
