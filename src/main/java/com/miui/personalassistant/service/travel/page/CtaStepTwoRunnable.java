/*
 * Runnable that records the CTA dismiss event through the fragment's CTA helper.
 */
package com.miui.personalassistant.service.travel.page;

public final class CtaStepTwoRunnable implements Runnable {
    @Override
    public final void run() {
        TravelAssistantFragment$startCTA$1.logCtaDismiss();
    }
}
