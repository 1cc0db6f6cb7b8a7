/*
 * Two small function objects for the travel bind page. One reports a failed bind as a toast, and
 * skips it once the fragment is not added or has been detached. The other stores each dialog it
 * receives on a top-activity monitor as its pending dialog.
 */
package com.miui.personalassistant.service.travel.page

import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.util.TopActivityMonitor
import com.miui.personalassistant.utils.ToastUtils
import miuix.appcompat.app.AlertDialog

/**
 * Shows a toast when binding fails, as long as the fragment is still attached.
 */
class BindFailureHandler(private val fragment: TravelCpBindFragment) : Function1<Pair<*, *>, Unit> {

    override fun invoke(codeResult: Pair<*, *>) {
        // This check has to come before the toast, because requireContext throws on a fragment
        // that is not added.
        if (!fragment.isAdded || fragment.isDetached) {
            Log.e(TAG, "onBindFail failed: fragment is detached.")
            return
        }
        ToastUtils.showToastById(R.string.pa_travel_toast_bind_failed, fragment.requireContext())
    }

    companion object {
        private const val TAG = "Travel.TravelCpBindFragment"
    }
}

class PendingDialogSetter(private val monitor: TopActivityMonitor) : Function1<AlertDialog, Unit> {
    override fun invoke(dialog: AlertDialog) {
        // Each call replaces whatever dialog the monitor held before, and nothing here clears it.
        monitor.pendingDialog = dialog
    }
}
