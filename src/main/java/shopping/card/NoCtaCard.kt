package shopping.card

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.miui.personalassistant.utils.PendingIntentCompat
import com.miui.personalassistant.R
import com.miui.personalassistant.service.shopping.widget.ShoppingWidgetProvider

/**
 * Shown while the user has not agreed to the app's terms: a tap on the content asks
 * ShoppingWidgetProvider to show the consent dialog.
 */
class NoCtaCard : ShoppingCard {

    override fun getCardName() = "NoCtaCard"

    override fun bindClickAction(rv: RemoteViews, context: Context, widgetId: Int, productIndex: Int?) {
        val intent = Intent("com.miui.personalassistant.action.SHOPPING_NO_CTA_CARD_CONTENT_CLICK")
        intent.setClass(context, ShoppingWidgetProvider::class.java)
        intent.putExtra("appWidgetId", widgetId)
        // A data URI per widget keeps one widget's PendingIntent from replacing another's.
        intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
        rv.setOnClickPendingIntent(
            R.id.tv_content,
            PendingIntent.getBroadcast(
                context, 0, intent,
                PendingIntentCompat.getCompatFlag(PendingIntent.FLAG_UPDATE_CURRENT)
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
    }

    override fun createRemoteViews(context: Context): RemoteViews {
        return RemoteViews(context.packageName, R.layout.pa_app_widget_shopping_no_cta)
    }

    override fun updateProducts(rv: RemoteViews, context: Context, widgetId: Int, shownProducts: ArrayList<*>?) {
    }
}
