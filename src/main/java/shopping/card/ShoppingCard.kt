/*
 * Contract for the shopping widget's card variants. Each card names itself, inflates its
 * RemoteViews, and fills in title, bottom text, click action and products. CardHelper holds shared
 * steps that cards pass edit-URI and product binding to. updateProducts accepts a null product
 * list, while bindShownProducts needs a non-null one.
 */
package shopping.card

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews

interface ShoppingCard {
    fun getCardName(): String
    /**
     * productIndex may be null; the no-network, privacy and no-setting cards all ignore it.
     */
    fun bindClickAction(rv: RemoteViews, context: Context, widgetId: Int, productIndex: Int?)
    fun updateEditUri(widgetId: Int, context: Context)
    fun setTitle(rv: RemoteViews, content: String)
    fun bindShownProducts(rv: RemoteViews, context: Context, shownProducts: ArrayList<*>)
    fun setBottomText(context: Context, rv: RemoteViews)
    fun createRemoteViews(context: Context): RemoteViews

    fun updateProducts(rv: RemoteViews, context: Context, widgetId: Int, shownProducts: ArrayList<*>?)

    object CardHelper {
        // Points the widget's edit action at the shopping settings page.
        fun updateEditUri(widgetId: Int, context: Context) {
            val awm = AppWidgetManager.getInstance(context)
            val options = awm.getAppWidgetOptions(widgetId)
            // The URI has scheme shopping, path setting, and the widget id as a query parameter.
            // It also carries NEW_TASK combined with CLEAR_TASK as a decimal string: 268435456 or
            // 32768 gives 268468224.
            options.putString(
                "miuiEditUri",
                Uri.Builder()
                    .scheme("shopping")
                    .authority("com.miui.personalassistant")
                    .path("setting")
                    .appendQueryParameter("miuiWidgetId", widgetId.toString())
                    .appendQueryParameter(
                        "miuiEditIntentFlags",
                        (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).toString()
                    )
                    .build()
                    .toString()
            )
            // Writes the options back after the key is set, so the manager holds the new edit URI.
            awm.updateAppWidgetOptions(widgetId, options)
        }

        fun bindShownProducts(rv: RemoteViews, context: Context, shownProducts: ArrayList<*>) {

        }
    }
}
