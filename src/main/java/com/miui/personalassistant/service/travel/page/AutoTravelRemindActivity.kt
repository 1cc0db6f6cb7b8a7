/*
 * Shows an auto travel reminder dialog on top of an empty activity. onCreate sets a blank
 * FrameLayout as content, builds one AutoRemindCloseAction, writes the current time to
 * TravelMMKVHelper and shows the dialog if it is not already showing. onResume and
 * onConfigurationChanged repeat the m0_2.a call made in onCreate. onDestroy dismisses a dialog
 * that is still showing and drops the reference.
 */
package com.miui.personalassistant.service.travel.page

import android.content.res.Configuration
import android.os.Bundle
import android.widget.FrameLayout
import com.miui.personalassistant.travelservice.datacenter.TravelAssistantRepository
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import log.AiRecoLogger
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.app.m0_2

class AutoTravelRemindActivity : AppCompatActivity() {
    private val tag = "AutoTravelRemindActivity"
    private var remindDialog: AutoRemindCloseAction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        m0_2.a(this)
        // Any exception in building or showing the dialog is logged and swallowed, so the activity
        // stays open with its blank content.
        try {
            if (isFinishing || isDestroyed) {
                AiRecoLogger.e(tag, "Activity is finishing or destroyed, skip dialog")
                return
            }
            // Built only when absent, so a repeated onCreate on the same instance reuses the
            // existing action.
            if (remindDialog == null) {
                remindDialog = AutoRemindCloseAction(this, this)
            }
            remindDialog?.let { dialog ->
                if (!dialog.dialog.isShowing) {
                    TravelAssistantRepository.autoAddTravelEnabled
                    // The timestamp is saved before show(), so it is recorded even if show() then
                    // throws.
                    TravelMMKVHelper.getInstance().put(System.currentTimeMillis(), "key_auto_add_travel_dialog_time", false)
                    dialog.dialog.show()
                }
            }
        } catch (e: Exception) {
            AiRecoLogger.e(tag, "failed error : $e")
        }
    }

    override fun onResume() {
        super.onResume()
        m0_2.a(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        m0_2.a(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        remindDialog?.let {
            if (it.dialog.isShowing) {
                it.dialog.dismiss()
            }
            // Cleared even when the dialog was already hidden, so nothing keeps a reference to
            // this activity after destroy.
            remindDialog = null
        }
    }
}
