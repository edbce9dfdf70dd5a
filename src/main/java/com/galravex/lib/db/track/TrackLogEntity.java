/*
 * Immutable wrapper for one track_log row's param_json, built by TrackLogSql.query.
 */
package com.galravex.lib.db.track;

/**
 * One buffered track event.
 */
public class TrackLogEntity {

    private final String paramJson;

    public TrackLogEntity(String paramJson) {
        this.paramJson = paramJson;
    }

    public String getParamJson() {
        return paramJson;
    }
}
