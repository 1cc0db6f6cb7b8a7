/*
 * Serves the rear-screen stock widget as a one-column cursor whose single row is a JSON snapshot
 * of that widget's stocks and color preference. query delegates to queryStockData, which builds
 * the row, records it in lastStockDataJson and may post a background refresh.
 * refreshRearStockWidget migrates, then creates or updates the widget stored under app widget id
 * Int.MIN_VALUE, rebuilds the same JSON and notifies the rear screen only when it differs from
 * lastStockDataJson. The companion's lock, refreshing and lastRefreshTime are shared by every
 * query to gate how refreshes start.
 */
package com.miui.personalassistant.service.stock.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.SystemClock
import android.os.SystemProperties
import android.provider.Settings
import android.util.Log
import backscreen.stock.StockRearNotifier
import com.google.gson.Gson
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.database.repository.StockWidgetRepository
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.service.stock.StockWidgetHelper
import com.miui.personalassistant.service.stock.entity.MamlStockData
import com.miui.personalassistant.utils.DeviceVersion
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.PreferenceUtils
import app.stock.StockMigrationHelper
import refresh.StockRefreshRunnable
import app.task2.TaskScheduler

class MamlStockProvider : ContentProvider() {

    companion object {

        private const val TAG = "MamlStockProvider"

        private const val STOCK_DATA_JSON = "stock_data_json"

        /**
         * Last JSON returned by a query. refreshRearStockWidget compares against it to decide
         * whether the rear screen must re-query. Volatile makes a write from one thread visible to
         * others.
         */
        @Volatile
        @JvmField
        var lastStockDataJson: String? = null

        /**
         * Guards refreshing and lastRefreshTime, which queryStockData reads and sets as one
         * check-and-claim step.
         */
        @JvmField
        val lock = Any()

        @JvmField
        var refreshing = false

        @JvmField
        var lastRefreshTime = 0L

        /**
         * Runs migration, then create-or-update, then change detection. Each failure returns
         * early, so no notification goes out for a widget that was not prepared.
         */
        @JvmStatic
        fun refreshRearStockWidget(context: Context) {
            // Int.MIN_VALUE is the app widget id used for the rear widget, and queryStockData
            // reads the same id.
            val widgetMeta = WidgetMeta(Int.MIN_VALUE, Int.MIN_VALUE, 2, 3)

            val hasMigrate = try {
                StockMigrationHelper.migrateStockDataOnce(context, widgetMeta)
            } catch (e: Exception) {
                Log.e(TAG, "rear stock data migrated error", e)
                false
            }

            if (!hasMigrate) {
                Log.w(TAG, "rear stock data not migrated, skip create or update")
                return
            }

            val updateSuccess = StockWidgetHelper.updateOrCreateWidget(context, widgetMeta)
            if (!updateSuccess) {
                Log.w(TAG, "create or update rear stock widget failed")
                return
            }

            val rearStockWidget = StockWidgetRepository.getInstance(context)
                .getWidgetByAppWidgetId(context, Int.MIN_VALUE)
            val mamlStockData = MamlStockData.covertFromStockWidget(rearStockWidget)
            val isStockRedGrow = PreferenceUtils.sharedPreferences.getBoolean("is_back_screen_stock_red_grow", true)
            mamlStockData.stockColorType = if (isStockRedGrow) 1 else 0
            val newJson = Gson().toJson(mamlStockData)
            // Only a changed snapshot triggers a notification. lastStockDataJson is not updated
            // here; it changes when the rear screen queries again.
            if (newJson != lastStockDataJson) {
                Log.i(TAG, "rear stock data changed, notify back screen to re-query")
                StockRearNotifier.sendRearStockNotification(Int.MIN_VALUE, context)
            } else {
                Log.i(TAG, "rear stock data unchanged, no need to notify")
            }
        }
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        Log.i(TAG, "Query called with URI: $uri")
        // 这里定义返回的列
        val columns = arrayOf(STOCK_DATA_JSON)

        // Any failure yields an empty cursor with the expected column instead of throwing to the
        // caller.
        return try {
            queryStockData()
        } catch (e: Exception) {
            Log.e(TAG, "Error in query method", e)
            // 返回一个空的cursor，避免崩溃
            MatrixCursor(columns)
        }
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    fun queryStockData(): MatrixCursor? {
        // 获取上下文
        val context = context ?: return null

        val ctaWelcome = CtaDialogManager.ctaWelcome

        if (!CtaDialogManager.CtaStatusUtil.isNotAgreed(context)) {
            Log.i(TAG, "CTA not granted")
            return MatrixCursor(arrayOf(STOCK_DATA_JSON))
        }

        // 检测设备是否支持新背屏
        val supportAppCard = SystemProperties.getBoolean("persist.sys.app.widget.enable", true)
        val osVersion = DeviceVersion.getMiOsVersionCode()
        val isNewBackScreen = supportAppCard && osVersion >= 4
        Log.i("BackScreenBridge", "isNewBackScreen: $isNewBackScreen, supportAppCard=$supportAppCard, osVersion=$osVersion")

        // 老背屏(isNewBackScreen=false)才需要检查功能开关
        if (!isNewBackScreen) {
            val isEnabled = Settings.Secure.getInt(
                context.contentResolver,
                "key_back_screen_rear_stock_reminder_enabled", 0
            ) == 1
            if (!isEnabled) {
                Log.i(TAG, "Old back screen: stock switch not enabled")
                return MatrixCursor(arrayOf(STOCK_DATA_JSON))
            }
        }

        // 返回的列
        val columns = arrayOf(STOCK_DATA_JSON)
        // 创建MatrixCursor对象，并将其添加到返回结果中
        val matrixCursor = MatrixCursor(columns)

        val rearStockWidget = StockWidgetRepository.getInstance(context)
            .getWidgetByAppWidgetId(context, Int.MIN_VALUE)

        val row = arrayOfNulls<Any>(1)

        // Color type is 1 when the red-for-gain preference is on (the default) and 0 otherwise.
        // refreshRearStockWidget builds its JSON the same way, so equal data produces equal
        // strings.
        val mamlStockData = MamlStockData.covertFromStockWidget(rearStockWidget)
        val isStockRedGrow = PreferenceUtils.sharedPreferences.getBoolean("is_back_screen_stock_red_grow", true)
        mamlStockData.stockColorType = if (isStockRedGrow) 1 else 0
        val currentJson = Gson().toJson(mamlStockData)
        row[0] = currentJson
        lastStockDataJson = currentJson
        matrixCursor.addRow(row)

        // 异步刷新数据（三层防护：网络前置 + 并发互斥 + 时间门控）
        val appContext = context.applicationContext
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            Log.i(TAG, "skip refresh: no network connection")
        } else {
            var skip = false
            var throttledMs = -1L
            // The check and the claim happen under one lock, so two concurrent queries cannot both
            // start a refresh.
            synchronized(lock) {
                if (refreshing) {
                    skip = true
                } else {
                    val now = SystemClock.elapsedRealtime()
                    val elapsed = now - lastRefreshTime
                    // A zero lastRefreshTime disables the throttle. For example, last 10000 ms and
                    // now 11500 ms give elapsed 1500, which is under 2000, so this query skips.
                    if (lastRefreshTime != 0L && elapsed < 2000L) {
                        throttledMs = elapsed
                        skip = true
                    } else {
                        refreshing = true
                    }
                }
            }
            // throttledMs stays -1 unless the time gate fired, and that is how the log tells the
            // two skip reasons apart.
            if (skip) {
                if (throttledMs >= 0) Log.i(TAG, "skip refresh: throttled, elapsed=${throttledMs}ms")
                else Log.i(TAG, "skip refresh: another refresh is in flight")
            } else {
                // The refresh is posted and not awaited, so the returned cursor holds the data as
                // it was before this refresh.
                TaskScheduler.post(StockRefreshRunnable(0, this, appContext))
            }
        }
        // 打印日志信息
        Log.i(TAG, "Stock data query completed")

        return matrixCursor
    }
}
