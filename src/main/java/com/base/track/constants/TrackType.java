/*
 * Each constant maps to the text getType returns; the H5 and Flutter texts add "h5_" or "flutter_"
 * in front of the base type.
 */
package com.base.track.constants;

/**
 * Event types; the Flutter ones contain "flutter" (Track.formatData relies on it).
 */
public enum TrackType {
    SYSTEM("system"), CUSTOM("custom"), CLICK("click"), PV("pv"), EXPOSURE("exposure"),
    H5CLICK("h5_click"), H5PV("h5_pv"), H5EXPOSURE("h5_exposure"),
    FLUTTER_CUSTOM("flutter_custom"), FLUTTER_CLICK("flutter_click"), FLUTTER_SYSTEM("flutter_system"),
    FLUTTER_PV("flutter_pv"), FLUTTER_EXPOSURE("flutter_exposure");

    private final String type;

    TrackType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
