/*
 * Runnable that calls the static cancel method of TravelAssistantFragment$startCTA$1.
 */
package com.miui.personalassistant.service.travel.page;

public final class TravelAssistantCtaCancelRunnable implements Runnable {

    @Override
    public void run() {
        TravelAssistantFragment$startCTA$1.cancel();
    }
}
