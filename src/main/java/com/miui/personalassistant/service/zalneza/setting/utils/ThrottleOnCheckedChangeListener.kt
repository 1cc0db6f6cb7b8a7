/*
 * A subclass can veto a change through shouldIgnoreEvent; otherwise the time since the last
 * accepted change decides between calling the delegate and flipping the button back.
 */
package com.miui.personalassistant.service.zalneza.setting.utils

import android.util.Log
import android.widget.CompoundButton

/**
 * Forwards check changes to the delegate at most once every 200 ms; faster changes are reverted.
 */
abstract class ThrottleOnCheckedChangeListener(private val delegate: (CompoundButton, Boolean) -> Unit) :
    CompoundButton.OnCheckedChangeListener {

    private val TAG = "ThrottleOnCheckedChangeListener"

    companion object {
        /**
         * It lives in the companion object, so every instance shares one timestamp: an accepted
         * toggle on one switch throttles all the others for 200 ms.
         */
        private var lastEventTime: Long = 0
    }

    /**
     * Ignored events neither advance the timestamp nor revert the button.
     */
    open fun shouldIgnoreEvent(): Boolean = false

    final override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (shouldIgnoreEvent()) {
            Log.i(TAG, "onCheckedChanged ignoreEvent true")
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        val diffTime = currentTimeMillis - lastEventTime
        Log.i(TAG, "onCheckedChanged diffTime:$diffTime, isChecked:$isChecked")
        // Example: last accepted at 1000 ms; a change at 1150 gives 150 and is reverted; a change
        // at 1200 gives 200 and is accepted.
        if (diffTime >= 200) {
            lastEventTime = currentTimeMillis
            delegate(buttonView, isChecked)
        } else {
            // This restores the prior state so the UI matches the rejected change; lastEventTime
            // stays unchanged.
            buttonView.setChecked(!isChecked)
            Log.e(TAG, "onCheckedChanged ignored by diffTime:$diffTime < 200")
        }
    }

}
