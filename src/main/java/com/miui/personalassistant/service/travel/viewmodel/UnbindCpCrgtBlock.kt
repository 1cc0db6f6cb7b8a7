/*
 * Starts the Crgt unbind through bindStateHolder. UnbindCrgtListener handles both outcomes.
 */
package com.miui.personalassistant.service.travel.viewmodel

import android.app.Activity

internal suspend fun TravelCpBindViewModel.unbindCpCrgtBlock(activity: Activity) {
    bindStateHolder.value.unbind(activity, UnbindCrgtListener(this))
}
