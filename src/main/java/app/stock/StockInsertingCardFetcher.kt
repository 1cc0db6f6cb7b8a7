/*
 * Decides whether to offer a medium stock widget as a home card, returning at most one
 * InsertingCard. It returns no card when the device flag is set, when stock_inserted is already
 * true, or when no stock package names exist. If stock data or a stock widget is found, it writes
 * stock_inserted before returning empty.
 */
package app.stock

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log
import app.privacy.PreferenceStore
import app.stock.db.StockOldDataOpenHelper
import com.miui.personalassistant.base.report.entity.WidgetUploadInfo
import com.miui.personalassistant.homepage.operation.InsertingCard
import com.miui.personalassistant.homepage.operation.InsertingCardFetcher
import com.miui.personalassistant.service.stock.widget.LargeStockWidgetProvider
import com.miui.personalassistant.service.stock.widget.MediumStockWidgetProvider
import com.miui.personalassistant.service.stock.widget.SmallStockWidgetProvider
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.LauncherFavoritesHelper
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import torrolix.DataStoreWriter

class StockInsertingCardFetcher: InsertingCardFetcher {

    /**
     * Class names compared against each launcher widget's provider name to detect a stock widget
     * already placed.
     */
    val stockProviderNames = listOf(
        SmallStockWidgetProvider::class.java.name,
        MediumStockWidgetProvider::class.java.name,
        LargeStockWidgetProvider::class.java.name
    )

    override fun fetch(context: Context): List<InsertingCard> {
        if (DeviceUtils2.isSupportFlag) {
            return emptyList()
        }

        // 判断股市卡片是否已经插过
        if (PreferenceStore.prefs.getBoolean("stock_inserted", false)) {
            return emptyList()
        }

        if (StockMigrationHelper.getStockPackageNames().isEmpty()) {
            return emptyList()
        }

        var alreadyHasStock = false
        // Checks in order: the default stocks preference, then old database data, then launcher
        // widgets; the first check that finds stock sets alreadyHasStock.
        try {
            if (PreferenceStore.prefs.getString("stock_default_stocks", "").isNullOrEmpty()) {
                if (!StockOldDataOpenHelper.StockMigration.hasOldData(context)) {
                    val widgetInfos: List<WidgetUploadInfo>? = LauncherFavoritesHelper.getAllWidgetUploadInfos(context)
                    if (widgetInfos != null) {
                        for (info in widgetInfos) {
                            if (stockProviderNames.contains(info.widgetProviderName)) {
                                // 已经安装有股市widget 无需插
                                alreadyHasStock = true
                                break
                            }
                        }
                    }
                } else {
                    // 已经有旧的股票数据 无需插
                    alreadyHasStock = true
                }
            } else {
                // 已经设置默认股票 无需插
                alreadyHasStock = true
            }
        } catch (e: Exception) {
            // A failed check is only logged, so alreadyHasStock keeps its value so far and the
            // card may still be offered.
            Log.e("StockInsertingCardFetcher", "checkInserted error", e)
        }

        if (alreadyHasStock) {
            // Writes stock_inserted as true, the key read at the top, then returns no card.
            DataStoreWriter.putBoolean("stock_inserted", true)
            return emptyList()
        }

        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Returns no card if no MediumStockWidgetProvider is installed; if several match, only the
        // first is used.
        val mediumStockProviderInfo = appWidgetManager.installedProviders
            .filter { it.provider.className == MediumStockWidgetProvider::class.java.name }
            .firstOrNull() ?: return emptyList()

        val card = InsertingCard()
        card.implUniqueCode = "wd_0220210814140015027694"
        card.activityCode = "@LOCAL"
        val itemInfo = AppWidgetItemInfo(mediumStockProviderInfo)
        card.itemInfo = itemInfo

        itemInfo.implUniqueCode = card.implUniqueCode
        // Places the widget at column 0, row 8, spanning 4 columns by 2 rows.
        itemInfo.cellY = 8
        itemInfo.cellX = 0
        itemInfo.spanX = 4
        itemInfo.spanY = 2
        // The title is the provider's label as resolved by the package manager.
        itemInfo.title = mediumStockProviderInfo.loadLabel(context.packageManager)

        return listOf(card)
    }
}
