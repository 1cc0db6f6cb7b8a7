/*
 * Defers a call to updateAppSuggestRun on the card view, passing the needCheck flag fixed at
 * construction. run does nothing when getCardView returns null.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import com.miui.home.launcher.assistant.transition.service.shortcuts.ShortCutsCardView;

public class UpdateAppSuggestRunnable extends BaseRunnable {
    private boolean mNeedCheck;

    public UpdateAppSuggestRunnable(ShortCutsCardView cardView, boolean needCheck) {
        super(cardView);
        mNeedCheck = needCheck;
    }

    @Override
    public void run() {
        ShortCutsCardView cardView = getCardView();
        if (cardView != null) {
            cardView.updateAppSuggestRun(mNeedCheck);
        }
    }
}
