package com.obratix.android.dc;

/**
 * Told when the data collector asks the game to quit.
 */
public interface DataCollectListener {

    void onExit();
}
