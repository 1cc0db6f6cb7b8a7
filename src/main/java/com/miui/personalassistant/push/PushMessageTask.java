/*
 * Sets up the push receiver companion's handler whenever run.
 */
package com.miui.personalassistant.push;

public final class PushMessageTask implements Runnable {
    @Override
    public final void run() {
        PAPushMessageReceiver.Companion.setUpHandler();
    }
}
