package com.miui.personalassistant.commute;

/**
 * The fragment calls start after its views are built and stop from onDestroy.
 */
public interface BasePresenter {
    /**
     * Start presenter lifecycle.
     */
    void start();

    /**
     * Stop presenter lifecycle.
     */
    void stop();
}
