/*
 * Runs when the promo dialog closes: unregisters the card-view component callbacks, passes null to
 * configureCard, stores a flag if the checkbox is ticked, and always ends by passing null to
 * configureDialog.
 */
package com.miui.personalassistant.travelservice.util

import android.content.DialogInterface
import android.util.Log
import android.widget.CheckBox
import com.miui.personalassistant.PAApplication
import miuix.appcompat.app.AlertDialog

class NoRemindDismissListener(
    @JvmField val monitorState: TopActivityMonitor.PromoConfig,
    @JvmField val monitor: TopActivityMonitor,
    @JvmField val app: PAApplication
) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface) {
        val promoConfig = monitorState
        val componentCallbacksCreateCardView = promoConfig.createCardView.invoke()
        if (componentCallbacksCreateCardView != null) {
            app.applicationContext.unregisterComponentCallbacks(componentCallbacksCreateCardView)
        }
        promoConfig.configureCard.invoke(null)
        // If the dialog is not a miuix AlertDialog or has no view with id android.R.id.checkbox,
        // checkBox is null and nothing is stored.
        val alertDialog = di as? AlertDialog
        val checkBox = alertDialog?.findViewById<CheckBox>(android.R.id.checkbox)
        // Remember the "don't remind again" choice for this promo
        if (checkBox != null && checkBox.isChecked) {
            val travelMMKVHelper = TravelMMKVHelper.getInstance()
            // The key is dontRemindKey passed through TopActivityMonitor.userScopedKey, and the
            // value written is true.
            travelMMKVHelper.put(true, TopActivityMonitor.userScopedKey(promoConfig.dontRemindKey), false)
            Log.i("travelService_TopActivityMonitor", promoConfig.tag + " dialog dismissed with 不再提醒 checked")
        }
        promoConfig.configureDialog.invoke(null)
    }
}
