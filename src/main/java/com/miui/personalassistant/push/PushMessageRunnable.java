/*
 * Runnable that calls setUpHandler on PAPushMessageReceiver's companion each time it runs.
 */
package com.miui.personalassistant.push;

public final class PushMessageRunnable implements Runnable {
    public PushMessageRunnable() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        PAPushMessageReceiver.Companion.setUpHandler();
    }
}
