package com.base.track.constants;

/**
 * Importance of an event; important events are sent at once.
 */
public enum LogLevel {
    important("1"), normal("2");

    private final String level;

    LogLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }
}
