/*
 * Single no-argument callback for the game's exit.
 */
package com.calvalio.pub;

/**
 * 游戏退出回调
 */
public interface ExitListener {
    void onExit();
}
