/*
 * Runnable that records the CTA disagree event through the fragment's CTA helper.
 */
package com.miui.personalassistant.service.travel.page;

public final class CtaStepOneRunnable implements Runnable {
    @Override
    public final void run() {
        TravelAssistantFragment$startCTA$1.logCtaDisagree();
    }
}
