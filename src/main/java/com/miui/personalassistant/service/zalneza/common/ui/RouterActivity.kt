package com.miui.personalassistant.service.zalneza.common.ui

import android.app.Activity
import android.os.Bundle
import com.miui.personalassistant.service.zalneza.common.util.LaunchUtils
import com.miui.personalassistant.utils.AppLog

/**
 * A card's route into the app's own pages when the card cannot open its target directly: the
 * intent names the route in "type". "startInstallApp" opens the install prompt for the package in
 * "app_pkg" (an empty package when the target app is unknown). The activity shows nothing itself
 * and finishes at once.
 */
class RouterActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent.getStringExtra("type")
        AppLog.info(TAG, "route type=$type")
        when (type) {
            "startInstallApp" -> LaunchUtils.startJumpInstallActivity(
                this,
                intent.getStringExtra("app_pkg") ?: "",
                from = TAG
            )
        }
        finish()
    }

    companion object {
        private const val TAG = "ZalneZa_RouterActivity"
    }
}
