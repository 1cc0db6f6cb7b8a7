/*
 * Forwards a miuix animation's progress and end events to a weakly held card holder. For grid
 * holders it updates the tracked card state for stateId, and other holders get progress and
 * completion callbacks. While target is unset or its holder has been collected, every callback
 * does nothing.
 */
package com.miui.personalassistant.picker.feature.anim

import app.picker.card2.GridCardHolder
import app.listener2.CardViewHolder
import java.lang.ref.WeakReference
import miuix.animation.listener.TransitionListener
import miuix.animation.listener.UpdateInfo
import miuix.animation.property.ViewProperty

class CardListTransitionListener(@JvmField val stateId: Int) : TransitionListener() {

    /**
     * Held weakly so the listener does not keep the holder alive, and set from outside because the
     * constructor takes only stateId.
     */
    @JvmField
    var target: WeakReference<CardViewHolder<*, *>>? = null

    override fun onUpdate(toTag: Any?, updateList: Collection<UpdateInfo>?) {
        // Stays -1 when no Y translation update is present, so the update is then ignored.
        var percent = -1f
        if (!updateList.isNullOrEmpty()) {
            // Progress derived from the Y translation over a 300-unit range
            UpdateInfo.findByName(updateList, ViewProperty.TRANSLATION_Y.name)?.apply {
                percent = (300f - getFloatValue())/300f
            }
        }

        // Only positive progress is passed on: a Y of 300 or more gives 0 or less and is skipped,
        // a Y of 150 gives 0.5, and a Y of 0 gives 1.
        if (percent > 0) {
            target?.get()?.apply {
                if (this is GridCardHolder) {
                    exposeTracker?.getCardState(stateId)?.state = 3
                } else {
                    onAnimationUpdated(percent)
                }
            }
        }
    }

    override fun onComplete(toTag: Any?) {
        super.onComplete(toTag)
        // A grid card is marked collapsed on completion and expanded on cancel, while non-grid
        // holders get onAnimationCompleted in both cases.
        target?.get()?.apply {
            if (this is GridCardHolder) {
                exposeTracker?.getCardState(stateId)?.markCollapsed()
            } else {
                onAnimationCompleted()
            }
        }
    }

    override fun onCancel(toTag: Any?) {
        super.onCancel(toTag)
        target?.get()?.apply {
            if (this is GridCardHolder) {
                exposeTracker?.getCardState(stateId)?.markExpanded()
            } else {
                onAnimationCompleted()
            }
        }
    }
}
