/*
 * Reacts to an indeterminate action by hiding the refresh indicator: the loading spinner is set
 * GONE, the tracking label takes the action's text at index 3, and the indicator container fades
 * its auto-alpha to zero through Folme. The fade is skipped if the trigger state is already hidden
 * or no container exists.
 */
package miuix.springback.trigger;

import android.view.View;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public final class IndeterminateHideListener implements CustomTrigger.OnIndeterminateActionDataListener {

    public IndeterminateHideListener(RefreshTrigger refreshTrigger) {
        trigger = refreshTrigger;
    }

    public final RefreshTrigger trigger;

    @Override
    public final void onIndeterminateAction(BaseTrigger.IndeterminateAction action) {

        trigger.mLoadingProgress.setVisibility(View.GONE);
        // The text array must hold at least four entries or this index throws.
        trigger.mTrackingLabel.setText(action.mTriggerTexts[3]);
        if (!trigger.triggerState.isHidden && trigger.indicatorContainer != null) {
            AnimState state = new AnimState("hide").add(ViewProperty.AUTO_ALPHA, 0.0);
            Folme.useAt(trigger.indicatorContainer).state().setFlags(1L).to(state, new AnimConfig().setEase(EaseManager.getStyle(4, 240.0f)));
        }
    }
}
