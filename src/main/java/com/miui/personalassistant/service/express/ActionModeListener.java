/*
 * Callback pair invoked when an action mode starts and when it ends.
 */
package com.miui.personalassistant.service.express;

public interface ActionModeListener {
    void onEnterActionMode();

    void onExitActionMode();
}
