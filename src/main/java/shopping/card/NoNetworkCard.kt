/*
 * Shopping card for the no-network case. It inflates its own layout and can set the title, and it
 * sends edit-URI and product binding to ShoppingCard.CardHelper. Click actions, bottom text and
 * product updates are empty bodies, so those calls leave the views as they are.
 */
package shopping.card

import android.content.Context
import android.widget.RemoteViews
import com.miui.personalassistant.R

class NoNetworkCard : ShoppingCard {

    override fun getCardName() = "NoNetWorkCard"

    override fun bindClickAction(
        rv: RemoteViews,
        context: Context,
        widgetId: Int,
        productIndex: Int?
    ) {
    }

    override fun updateEditUri(widgetId: Int, context: Context) {
        // Still stores the settings-page edit URI in the widget's options, even though this card
        // shows no products.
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
        return RemoteViews(context.packageName, R.layout.pa_app_widget_shopping_no_network)
    }

    override fun updateProducts(
        rv: RemoteViews,
        context: Context,
        widgetId: Int,
        shownProducts: ArrayList<*>?
    ) {

    }
}
