package com.base.track.utils;

import com.base.track.Track;

import java.util.UUID;

/**
 * Makes the trace id of this run of the tracking module.
 */
public class TrackidUtils {
    public static String buildTrackId() {
        Track.track_id = UUID.randomUUID().toString().replace("-", "");
        return Track.track_id;
    }
}
