/*
 * A reminder dialog whose close finishes the given activity; subclasses may override close to do
 * more.
 */
package com.miui.personalassistant.service.travel.page

import app.privacy2.TravelRemindDialog

open class AutoRemindCloseAction(context: AutoTravelRemindActivity, val activity: AutoTravelRemindActivity) :
    TravelRemindDialog(context) {
    open fun close() {
        activity.finish()
    }

}
