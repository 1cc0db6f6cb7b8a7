/*
 * Builds an explicit broadcast to ShoppingWidgetProvider that carries the dialog positive-button
 * action, and sends it when run, so the send can be handed to any executor or handler.
 */
package shopping

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import com.miui.personalassistant.service.shopping.widget.ShoppingWidgetProvider

/**
 * 【购物弹窗"确认"按钮广播任务类】
 */
class PositiveButtonBroadcastRunnable(@JvmField val context: Context) : Runnable {
    override fun run() {
        val intent = Intent(
            "com.miui.personalassistant.action.SHOPPING_CTA_DIALOG_POSITIVE_BUTTON_CLICK"
        )
        // Setting the component makes the broadcast explicit, so only that provider class in this
        // app receives it.
        intent.component =
            ComponentName(context.applicationContext, ShoppingWidgetProvider::class.java.name)
        Log.i(
            "ShoppingBroadcastUtil",
            "sendBroadcastInternal: broadcast will be sent, action is " +
                "com.miui.personalassistant.action.SHOPPING_CTA_DIALOG_POSITIVE_BUTTON_CLICK"
        )
        context.sendBroadcast(intent)
    }
}
