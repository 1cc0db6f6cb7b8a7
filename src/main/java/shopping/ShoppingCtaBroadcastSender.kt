/*
 * Runnable that sends an explicit broadcast with the shopping CTA positive-click action to
 * ShoppingWidgetProvider. Setting the component limits delivery to that receiver in the
 * application's own package.
 */
package shopping

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import com.miui.personalassistant.service.shopping.widget.ShoppingWidgetProvider

class ShoppingCtaBroadcastSender (@JvmField val context: Context):
    Runnable {
    override fun run() {
        val intent = Intent("com.miui.personalassistant.action.SHOPPING_CTA_DIALOG_POSITIVE_BUTTON_CLICK")
        intent.component = ComponentName(context.applicationContext, ShoppingWidgetProvider::class.java.name)
        Log.i("ShoppingBroadcastUtil", "sendBroadcastInternal: broadcast will be sent, action is com.miui.personalassistant.action.SHOPPING_CTA_DIALOG_POSITIVE_BUTTON_CLICK")
        context.sendBroadcast(intent)
    }
}
