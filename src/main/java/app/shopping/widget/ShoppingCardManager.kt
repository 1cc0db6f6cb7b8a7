/*
 * Chooses a state for the shopping widget card and renders it into RemoteViews for every given
 * widget id. updateAppWidget checks consent, privacy grant and network in that order. It then
 * loads products and picks a settings card, an empty card or a full card. Every state other than
 * the full card goes through updateFallbackWidget, which draws the generic title and no products.
 * The three fields are overwritten on each call: cardStatus must be set before rendering, and
 * remoteViews keeps the views of the last widget drawn.
 */
package app.shopping.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.core.view.BackgroundTask
import com.miui.personalassistant.service.shopping.model.bean.Product
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.maml.edit.FenriLiaTaskRunnable
import app.task2.TaskScheduler
import shopping.ShoppingPrivacy
import app.shopping.repository.ShoppingRepository
import shopping.card.EmptyCard
import shopping.card.FullCard
import shopping.card.NoCtaCard
import shopping.card.NoNetworkCard
import shopping.card.NoPrivacyCard
import shopping.card.NoSettingCard
import shopping.card.ShoppingCard
import java.math.BigDecimal
import java.util.Locale

internal class ShoppingCardManager {

    @JvmField
    var products: ArrayList<Product>? = null
    @JvmField
    var remoteViews: RemoteViews? = null
    @JvmField
    var cardStatus: ShoppingCard? = null

    fun updateAppWidget(context: Context, appWidgetIds: IntArray) {
        Log.i(TAG, "updateAppWidget: appWidgetIds -> ${appWidgetIds.contentToString()}")
        // The first failed check decides the card: with no consent and no network, the consent
        // card is shown, not the network one.
        if (!CtaDialogManager.isCtaAgreed(context)) {
            cardStatus = NoCtaCard()
            updateFallbackWidget(context, appWidgetIds)
        } else if (!ShoppingPrivacy.privacyGranted) {
            cardStatus = NoPrivacyCard()
            updateFallbackWidget(context, appWidgetIds)
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            cardStatus = NoNetworkCard()
            updateFallbackWidget(context, appWidgetIds)
        } else {
            // This is the BackgroundTask from this package. It is written out in full because the
            // imported BackgroundTask, used for products further down, has the same simple name.
            TaskScheduler.post(app.shopping.widget.BackgroundTask())

            val shoppingProducts = ShoppingRepository.getInstance(context).getShoppingProducts(1, 1).apply {
                Log.i(
                    TAG,
                    "updateAppWidget: shoppingProducts is null is ${this == null}, products is empty is ${this?.products?.isEmpty()}, channel is empty is ${this?.channels?.isEmpty()} !"
                )
            }

            // A null result sets no new card and updates no widget in this call.
            if (shoppingProducts != null) {

                // Channels are checked before products, so empty channels show the settings card
                // even when products exist.
                if (shoppingProducts.channels.isEmpty()) {
                    cardStatus = NoSettingCard()
                    updateFallbackWidget(context, appWidgetIds)
                    return
                }
                if (shoppingProducts.products.isEmpty()) {
                    cardStatus = EmptyCard()
                    updateFallbackWidget(context, appWidgetIds)
                    return
                }
                cardStatus = FullCard()
                val appWidgetManager = AppWidgetManager.getInstance(context)
                // At most three valid products are shown
                val validProducts = ArrayList<Product>()
                // Invalid products are skipped and do not count toward the limit. With [valid,
                // invalid, valid, valid, valid], the first, third and fourth are kept and the loop
                // stops there.
                for (product in shoppingProducts.products) {
                    if (product.isValid()) {
                        validProducts.add(product)
                    }
                    if (validProducts.size == 3) {
                        break
                    }
                }
                // Assigned before the tasks and the per-widget loop below, which dereference it
                // with !!.
                products = validProducts

                TaskScheduler.post(FenriLiaTaskRunnable(getCardNameNonNull(), 1))
                TaskScheduler.post(BackgroundTask(products!!, 1))

                appWidgetIds.forEach { appWidgetId ->
                    Log.i(
                        TAG,
                        "updateAppWidgetInternal: cardStatus --> ${getCardNameNonNull()}, appWidgetId --> $appWidgetId"
                    )
                    // A new RemoteViews is made for each widget id, so no two widgets share views.
                    remoteViews = cardStatus?.createRemoteViews(context)
                    cardStatus?.setTitle(
                        remoteViews!!,
                        if (shoppingProducts.saveMoneyNum.let {
                                BigDecimal(
                                    String.format(
                                        Locale.US,
                                        "%.2f",
                                        shoppingProducts.saveMoneyNum
                                    )
                                ).stripTrailingZeros().toPlainString()
                            }.let { TextUtils.equals(it, "0") }) context.getString(R.string.pa_shopping_widget_title)
                        else context.getString(
                            R.string.pa_shopping_widget_full_title_desc_new,
                            shoppingProducts.saveMoneyNum.let {
                                BigDecimal(
                                    String.format(
                                        Locale.US,
                                        "%.2f",
                                        shoppingProducts.saveMoneyNum
                                    )
                                )
                            }.stripTrailingZeros().toPlainString()),
                    )

                    // Only the full card binds the shown products; the fallback path skips this
                    // step.
                    cardStatus?.bindShownProducts(remoteViews!!, context, products!!)
                    cardStatus?.updateProducts(remoteViews!!, context, appWidgetId, products)
                    cardStatus?.bindClickAction(remoteViews!!, context, appWidgetId, null)
                    cardStatus?.setBottomText(context, remoteViews!!)
                    cardStatus?.updateEditUri(appWidgetId, context)
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
                }

            }
        }
    }

    /**
     * Gives an empty string while no card state is set.
     */
    private fun getCardNameNonNull() = cardStatus?.getCardName() ?: ""

    /**
     * Renders whatever cardStatus the caller just set, with the generic title and null products.
     * Callers must set cardStatus first, because a null state leaves remoteViews null for the !!
     * below.
     */
    fun updateFallbackWidget(context: Context, appWidgetIds: IntArray) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Posted once per call, not once per widget id, as in the full path.
        TaskScheduler.post(FenriLiaTaskRunnable(getCardNameNonNull(), 1))
        appWidgetIds.forEach { appWidgetId ->
            Log.i(
                TAG,
                "updateAppWidgetInternal: cardStatus --> ${getCardNameNonNull()}, appWidgetId --> $appWidgetId"
            )
            remoteViews = cardStatus?.createRemoteViews(context)
            cardStatus?.setTitle(
                remoteViews!!, context.getString(R.string.pa_shopping_widget_title)
            )
            cardStatus?.updateProducts(
                remoteViews!!, context, appWidgetId, null
            )
            cardStatus?.bindClickAction(remoteViews!!, context, appWidgetId, null)
            cardStatus?.setBottomText(context, remoteViews!!)
            cardStatus?.updateEditUri(appWidgetId, context)
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
        }
    }

    companion object {
        private const val TAG = "ShoppingCardManager"
    }

}
