package com.miui.personalassistant.service.travel.page

import dialog.PrivacyCompatDialog

/**
 * finishActivity closes activity, which need not be the dialogActivity the dialog was built with.
 */
class AutoTravelRemindFinisher(
    dialogActivity: AutoTravelRemindActivity,
    private val activity: AutoTravelRemindActivity
) : PrivacyCompatDialog(dialogActivity) {
    override fun finishActivity() {
        activity.finish()
    }
}
