/*
 * Defers a call to updateMRURun on the card view with the needCheck flag fixed at construction.
 * The call is skipped when getCardView returns null.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import com.miui.home.launcher.assistant.transition.service.shortcuts.ShortCutsCardView;

public class UpdateMRURunnable extends BaseRunnable {
    private boolean mNeedCheck;

    public UpdateMRURunnable(ShortCutsCardView cardView, boolean needCheck) {
        super(cardView);
        mNeedCheck = needCheck;
    }

    @Override
    public void run() {
        ShortCutsCardView cardView = getCardView();
        if (cardView != null) {
            cardView.updateMRURun(mNeedCheck);
        }
    }
}
