/*
 * Closes the reminder by finishing the activity held by the base AutoRemindCloseAction.
 */
package com.miui.personalassistant.service.travel.page


class AutoTravelRemindFinisher(
    dialogActivity: AutoTravelRemindActivity,
    activity: AutoTravelRemindActivity
) : AutoRemindCloseAction(dialogActivity, activity) {
    override fun close() {
        activity.finish()
    }
}
