/*
 * Callback pair signalled when an action mode is entered and exited.
 */
package com.miui.personalassistant.express;

public interface ActionModeListener {

    void onEnterActionMode();

    void onExitActionMode();
}
