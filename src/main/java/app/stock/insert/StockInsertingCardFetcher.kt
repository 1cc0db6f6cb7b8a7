/*
 * Offers at most one medium stock widget as a card to insert on the home page. fetch returns
 * nothing on foldable devices, after the inserted flag is set, or when the user has no stocks. If
 * checkInserted finds an existing stock card, fetch stores that flag so later calls stop early.
 * Otherwise it builds the card from the installed medium provider at a fixed grid place.
 */
package app.stock.insert

import android.appwidget.AppWidgetManager
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.homepage.operation.InsertingCard
import com.miui.personalassistant.homepage.operation.InsertingCardFetcher
import com.miui.personalassistant.service.stock.widget.LargeStockWidgetProvider
import com.miui.personalassistant.service.stock.widget.MediumStockWidgetProvider
import com.miui.personalassistant.service.stock.widget.SmallStockWidgetProvider
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.WidgetUploadUtils
import com.miui.personalassistant.database.repository.StockRepository
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import prefs.DataStoreWriter
import stock.identity.StockOldDataOpenHelper
import java.util.Collections

class StockInsertingCardFetcher : InsertingCardFetcher {

    /**
     * All three widget sizes are listed, so a placed widget of any size counts in checkInserted.
     */
    @JvmField
    val stockProviderNames = listOf(
        SmallStockWidgetProvider::class.java.name,
        MediumStockWidgetProvider::class.java.name,
        LargeStockWidgetProvider::class.java.name
    )

    override fun fetch(context: Context): List<InsertingCard> {

        if (DeviceUtils.isFoldable) {
            return Collections.emptyList()
        }

        if (PreferenceUtils.sharedPreferences.getBoolean("stock_inserted", false)) {
            return Collections.emptyList()
        }
        // Returns empty without setting the flag, so later calls check again.
        if (StockRepository.getInstance(context).getStocks().isEmpty()) {
            return emptyList()
        }
        if (checkInserted(context)) {
            DataStoreWriter.putBoolean("stock_inserted", true)
            return Collections.emptyList()
        }

        val providerName = MediumStockWidgetProvider::class.java.name
        // If no installed provider has the medium widget's class name, no card is built and the
        // result is empty.
        val providerInfo = AppWidgetManager.getInstance(context).installedProviders
            .firstOrNull { providerName == it.provider.className }
        var card: InsertingCard? = null
        if (providerInfo != null) {
            card = InsertingCard()
            card.implUniqueCode = "wd_0220210814140015027694"
            card.activityCode = "@LOCAL"
            val itemInfo: ItemInfo = AppWidgetItemInfo(providerInfo)
            card.itemInfo = itemInfo
            itemInfo.implUniqueCode = card.implUniqueCode
            // The widget sits at column 0, row 8 and spans 4 columns by 2 rows, covering columns 0
            // to 3 of rows 8 and 9.
            itemInfo.cellY = 8
            itemInfo.cellX = 0
            itemInfo.spanX = 4
            itemInfo.spanY = 2
            itemInfo.title = providerInfo.loadLabel(context.packageManager)
        }
        return if (card != null) listOf(card) else emptyList()
    }

    // A stock card counts as inserted when default stocks, old stock data or a placed stock widget exist
    private fun checkInserted(context: Context): Boolean {
        // Any exception is logged and treated as not inserted, so fetch may still offer the card.
        try {
            if (!TextUtils.isEmpty(PreferenceUtils.sharedPreferences.getString("stock_default_stocks", ""))) {
                return true
            }
            if (StockOldDataOpenHelper.StockMigrationHelper.hasOldData(context)) {
                return true
            }
            val uploadInfos = WidgetUploadUtils.getAllWidgetInfos(context)
            // A null info list makes the ?. call yield null, which counts as not inserted.
            return uploadInfos?.firstOrNull { it.widgetProviderName in stockProviderNames } != null
        } catch (e: Exception) {
            Log.e("StockInsertingCardFetcher", "checkInserted error", e)
        }
        return false
    }

}
