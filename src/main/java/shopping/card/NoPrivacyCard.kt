/*
 * Shopping card for the privacy case. Its layout has a bottom button whose label comes from a
 * string resource. Tapping the button sends a broadcast back to ShoppingWidgetProvider carrying
 * the widget id. Title and product updates do nothing here, and edit-URI and product binding go
 * through ShoppingCard.CardHelper.
 */
package shopping.card

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.miui.personalassistant.utils.PendingIntentCompat
import com.miui.personalassistant.R
import com.miui.personalassistant.service.shopping.widget.ShoppingWidgetProvider

class NoPrivacyCard : ShoppingCard {

    override fun getCardName() = "NoPrivacyCard"

    override fun bindClickAction(
        rv: RemoteViews,
        context: Context,
        widgetId: Int,
        productIndex: Int?
    ) {
        val openPrivacyIntent = Intent("com.miui.personalassistant.action.SHOPPING_NO_PRIVACY_CARD_CONTENT_CLICK")
        openPrivacyIntent.setClass(context, ShoppingWidgetProvider::class.java)
        // The widget id travels as an extra, so the provider can tell which widget was tapped.
        openPrivacyIntent.putExtra("appWidgetId", widgetId)
        // PendingIntent matching compares the data URI but not extras. Setting the data to the
        // intent's own URI form makes each widget id's intent distinct, so with request code 0
        // every widget gets its own PendingIntent and FLAG_UPDATE_CURRENT does not overwrite
        // another widget's id.
        openPrivacyIntent.data = Uri.parse(openPrivacyIntent.toUri(Intent.URI_INTENT_SCHEME))
        rv.setOnClickPendingIntent(
            R.id.tv_bottom_button, PendingIntent.getBroadcast(
                context,
                0,
                openPrivacyIntent,
                PendingIntentCompat.getCompatFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        )
    }

    override fun updateEditUri(widgetId: Int, context: Context) {
        ShoppingCard.CardHelper.updateEditUri(widgetId, context)
    }

    override fun setTitle(rv: RemoteViews, content: String) {

    }

    override fun bindShownProducts(rv: RemoteViews, context: Context, shownProducts: ArrayList<*>) {
        ShoppingCard.CardHelper.bindShownProducts(rv, context, shownProducts)
    }

    override fun setBottomText(context: Context, rv: RemoteViews) {
        // Labels the same view that bindClickAction makes clickable.
        val str = context.getString(R.string.pa_shopping_widget_np_privacy_bottom_text)
        rv.setTextViewText(R.id.tv_bottom_button, str)
    }

    @SuppressLint("RemoteViewLayout")
    override fun createRemoteViews(context: Context): RemoteViews {
        return RemoteViews(context.packageName, R.layout.pa_app_widget_shopping_no_privacy)
    }

    override fun updateProducts(
        rv: RemoteViews,
        context: Context,
        widgetId: Int,
        shownProducts: ArrayList<*>?
    ) {

    }
}
