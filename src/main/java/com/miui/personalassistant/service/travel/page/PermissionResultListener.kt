/*
 * Receives the permission state as a Boolean and stores it on the fragment. It then starts a task
 * that supplies the app name and subscribes PermissionPreferenceConsumer with the same state.
 */
package com.miui.personalassistant.service.travel.page

import app.task2.TaskBase
import com.miui.personalassistant.utils.AicrAppNameSupplier

class PermissionResultListener(private val fragment: TravelAssistantFragment) :
    (Any?) -> Unit {

    override operator fun invoke(value: Any?) {
        // A null or non-Boolean value throws here before anything is stored.
        val isAllowed = value as Boolean
        fragment.isAiPermissionPending = isAllowed
        TaskBase.newTask(
            AicrAppNameSupplier(
                fragment.context
            )
        ).subscribe(
            PermissionPreferenceConsumer(
                fragment,
                isAllowed
            )
        )
    }
}
