/*
 * When the configuration changes while the promo dialog is showing, this tears the dialog down and
 * asks the monitor to show it again. If there is no dialog, or it is not showing, nothing is done.
 */
package com.miui.personalassistant.travelservice.util

import android.app.Dialog
import android.content.ComponentCallbacks
import android.content.res.Configuration
import com.miui.personalassistant.PAApplication

class DialogConfigChangeCallbacks(
    @JvmField val monitorState: TopActivityMonitor.PromoConfig,
    @JvmField val monitor: TopActivityMonitor,
    @JvmField val app: PAApplication
) : ComponentCallbacks {

    override fun onConfigurationChanged(newConfig: Configuration) {
        val promoConfig = monitorState
        val dialogInvoke: Dialog? = promoConfig.createDialog.invoke()
        if (dialogInvoke == null || !dialogInvoke.isShowing) {
            return
        }
        // Unregisters the component callbacks returned by createCardView from the application
        // context, then passes null to configureCard.
        val componentCallbacksCreateCardView = promoConfig.createCardView.invoke()
        if (componentCallbacksCreateCardView != null) {
            app.applicationContext.unregisterComponentCallbacks(componentCallbacksCreateCardView)
        }
        promoConfig.configureCard.invoke(null)
        val alertDialogInvoke = promoConfig.createDialog.invoke()
        // Clearing the dismiss listener first keeps the dismiss below from running that listener's
        // logic.
        alertDialogInvoke?.setOnDismissListener(null)
        val alertDialogInvoke2 = promoConfig.createDialog.invoke()
        alertDialogInvoke2?.dismiss()
        promoConfig.configureDialog.invoke(null)
        // Re-show the dialog so it picks up the new configuration
        monitor.postShowPromoDialog(promoConfig, true)
    }

    override fun onLowMemory() {
    }
}
