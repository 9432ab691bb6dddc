/*
 * Listener told through onExit, with no arguments, when an exit happens.
 */
package com.base.gsc_data.interfaces;

public interface ExitCallbackListener {

    void onExit();
}
