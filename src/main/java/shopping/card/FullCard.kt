package shopping.card

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import app.image.ImageUtil
import com.miui.personalassistant.utils.PendingIntentCompat
import com.miui.personalassistant.R
import com.miui.personalassistant.service.shopping.model.bean.Product
import com.miui.personalassistant.service.shopping.widget.ShoppingWidgetProvider
import java.util.Locale

/**
 * The card with products: up to three items (picture, name, price), each opening its product, and
 * a bottom button that opens the whole product list.
 */
class FullCard : ShoppingCard {

    /** Number of products shown, carried by the bottom click as "productsSize". */
    private var productsSize = 0

    override fun getCardName() = "FullCard"

    override fun bindClickAction(rv: RemoteViews, context: Context, widgetId: Int, productIndex: Int?) {
        val intent = Intent("com.miui.personalassistant.action.SHOPPING_FULL_CARD_BOTTOM_CLICK")
        intent.setClass(context, ShoppingWidgetProvider::class.java)
        intent.putExtra("appWidgetId", widgetId)
        intent.putExtra("productsSize", productsSize)
        intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
        rv.setOnClickPendingIntent(R.id.tv_bottom_button, broadcast(context, intent))
    }

    override fun updateEditUri(widgetId: Int, context: Context) {
        ShoppingCard.CardHelper.updateEditUri(widgetId, context)
    }

    override fun setTitle(rv: RemoteViews, content: String) {
        rv.setTextViewText(R.id.tv_title, content)
    }

    /**
     * Fills the item views in order; item slots past the list are hidden. Pictures are loaded
     * synchronously, so this runs on the caller's (background) thread.
     */
    override fun bindShownProducts(rv: RemoteViews, context: Context, shownProducts: ArrayList<*>) {
        productsSize = minOf(shownProducts.size, ITEMS.size)
        for (i in ITEMS.indices) {
            val item = ITEMS[i]
            val product = shownProducts.getOrNull(i) as? Product
            if (product == null) {
                rv.setViewVisibility(item[0], View.GONE)
                continue
            }
            rv.setViewVisibility(item[0], View.VISIBLE)
            rv.setTextViewText(item[2], product.skuName)
            rv.setTextViewText(item[3], String.format(Locale.US, "¥%.2f", product.finalPrice))
            try {
                ImageUtil.loadRemoteImage(product.imageUrl, context, item[1], rv)
            } catch (e: Exception) {
                Log.w(TAG, "bindShownProducts: image of item $i not loaded", e)
            }
        }
    }

    override fun setBottomText(context: Context, rv: RemoteViews) {
        rv.setTextViewText(R.id.tv_bottom_button, context.getString(R.string.pa_shopping_widget_full_bottom_text))
    }

    override fun createRemoteViews(context: Context): RemoteViews {
        return RemoteViews(context.packageName, R.layout.pa_app_widget_shopping_full)
    }

    /**
     * Each shown product opens through ShoppingWidgetProvider with the product, its 0-based
     * position and the number shown.
     */
    override fun updateProducts(rv: RemoteViews, context: Context, widgetId: Int, shownProducts: ArrayList<*>?) {
        if (shownProducts == null) return
        productsSize = minOf(shownProducts.size, ITEMS.size)
        for (i in 0 until productsSize) {
            val product = shownProducts[i] as? Product ?: continue
            val intent = Intent(ITEM_ACTIONS[i])
            intent.setClass(context, ShoppingWidgetProvider::class.java)
            intent.putExtra("appWidgetId", widgetId)
            intent.putExtra("product", product)
            intent.putExtra("productsPos", i)
            intent.putExtra("productsSize", productsSize)
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
            rv.setOnClickPendingIntent(ITEMS[i][0], broadcast(context, intent))
        }
    }

    private fun broadcast(context: Context, intent: Intent): PendingIntent = PendingIntent.getBroadcast(
        context, 0, intent,
        PendingIntentCompat.getCompatFlag(PendingIntent.FLAG_UPDATE_CURRENT)
    )

    companion object {
        private const val TAG = "ShoppingFullCard"

        /** Per item: container, picture, name, price. */
        private val ITEMS = arrayOf(
            intArrayOf(R.id.ll_product_1, R.id.iv_product_1, R.id.tv_product_name_1, R.id.tv_product_price_1),
            intArrayOf(R.id.ll_product_2, R.id.iv_product_2, R.id.tv_product_name_2, R.id.tv_product_price_2),
            intArrayOf(R.id.ll_product_3, R.id.iv_product_3, R.id.tv_product_name_3, R.id.tv_product_price_3)
        )

        private val ITEM_ACTIONS = arrayOf(
            "com.miui.personalassistant.action.SHOPPING_FULL_CARD_ITEM_FIRST_CLICK",
            "com.miui.personalassistant.action.SHOPPING_FULL_CARD_ITEM_SECOND_CLICK",
            "com.miui.personalassistant.action.SHOPPING_FULL_CARD_ITEM_THIRD_CLICK"
        )
    }
}
