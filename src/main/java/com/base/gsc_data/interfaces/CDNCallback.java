/*
 * Callback that gets a single onSuccess notification with no arguments.
 */
package com.base.gsc_data.interfaces;

public interface CDNCallback {

    void onSuccess();
}
