/*
 * Callbacks told when a given FloatingMagnetView is removed or clicked.
 */
package com.bh.sdk.floatview;

public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);
    void onClick(FloatingMagnetView magnetView);
}
