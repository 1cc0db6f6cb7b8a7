/*
 * Shopping card for the case where nothing is set up yet. Its layout has a title and a bottom
 * button labelled from a content-description string. The button broadcasts to
 * ShoppingWidgetProvider with the widget id. On devices whose widget options flag a large screen,
 * the button also gets a bundle. Products are not filled in by the card itself, and edit-URI and
 * product binding go through ShoppingCard.CardHelper.
 */
package shopping.card

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.RemoteViews
import com.miui.personalassistant.utils.PendingIntentCompat
import com.miui.personalassistant.R
import com.miui.personalassistant.service.shopping.widget.ShoppingWidgetProvider

class NoSettingCard : ShoppingCard {
    override fun getCardName() = "NoSettingCard"

    override fun bindClickAction(
        rv: RemoteViews,
        context: Context,
        widgetId: Int,
        productIndex: Int?
    ) {
        val options = AppWidgetManager.getInstance(context).getAppWidgetOptions(widgetId)
        var isLargeScreenDevice = false
        // A null options bundle or a missing key both count as not large-screen.
        if (options != null) {
            isLargeScreenDevice = options.getBoolean("miuiLargeScreenDevice", false)
        }
        if (isLargeScreenDevice) {
            // RemoteViews.setBundle has the view call its method of that name with this bundle, so
            // the button's view class must provide it. The bundle carries only the widget id, and
            // on other devices no bundle is set.
            rv.setBundle(R.id.tv_bottom_button, "supportLargeScreenEditPreviewMode", Bundle().apply {
                this.putInt("miuiWidgetId", widgetId)
            })
        }
        val gotoManageIntent = Intent("com.miui.personalassistant.action.SHOPPING_NO_SETTING_CARD_BOTTOM_CLICK")
        gotoManageIntent.setClass(context, ShoppingWidgetProvider::class.java)
        gotoManageIntent.putExtra("appWidgetId", widgetId)
        // Putting the intent's URI form in its data keeps each widget's broadcast PendingIntent
        // separate under request code 0. Without it, FLAG_UPDATE_CURRENT would replace one
        // widget's id extra with another's.
        gotoManageIntent.data = Uri.parse(gotoManageIntent.toUri(Intent.URI_INTENT_SCHEME))
        rv.setOnClickPendingIntent(
            R.id.tv_bottom_button,
            PendingIntent.getBroadcast(
                context,
                0,
                gotoManageIntent,
                PendingIntentCompat.getCompatFlag(
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        )
    }

    override fun updateEditUri(widgetId: Int, context: Context) {
        ShoppingCard.CardHelper.updateEditUri(widgetId, context)
    }

    override fun setTitle(rv: RemoteViews, content: String) {
        rv.setTextViewText(R.id.tv_title, content)
    }

    override fun bindShownProducts(rv: RemoteViews, context: Context, shownProducts: ArrayList<*>) {
        ShoppingCard.CardHelper.bindShownProducts(rv, context, shownProducts)
    }

    override fun setBottomText(context: Context, rv: RemoteViews) {
        val nsStr = context.getString(R.string.pa_shopping_widget_no_setting_content_desc)
        rv.setTextViewText(R.id.tv_bottom_button, nsStr)
    }

    @SuppressLint("RemoteViewLayout")
    override fun createRemoteViews(context: Context): RemoteViews {
        return RemoteViews(context.packageName, R.layout.pa_app_widget_shopping_no_setting)
    }

    override fun updateProducts(
        rv: RemoteViews,
        context: Context,
        widgetId: Int,
        shownProducts: ArrayList<*>?
    ) {

    }
}
