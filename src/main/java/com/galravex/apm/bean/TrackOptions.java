/*
 * Plain holder with public fields; both stay null until assigned.
 */
package com.galravex.apm.bean;

/**
 * The host app's user and server, sent with every event.
 */
public class TrackOptions {
    public String userId;
    public String serverId;
}
