/*
 * Renders stock home-screen widgets from stored widget data and handles their clicks, id
 * migrations and deletions. Updates come from onUpdate, onMiuiUpdate or updateWidgetLayout and all
 * end in updateWidget, which draws one row per stock, each with a trend-line bitmap drawn on a
 * Canvas, or falls back to buildEmptyViews. Clicks are broadcast back to this same provider class,
 * where onClickItem and the STOCK_GOTO_SETTING branch of onReceive open the stock's app, a web
 * view or the stock index page. Subclasses choose the style, layouts and row count. A one-second
 * click throttle in the companion is shared by every instance and subclass.
 */
package com.miui.personalassistant.service.stock.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Shader
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import com.google.gson.Gson
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.database.repository.StockWidgetRepository
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.service.base.AbsWidgetProvider
import com.miui.personalassistant.service.base.WidgetStateCache
import com.miui.personalassistant.service.servicedelivery.DeliveryTaskRunnable
import com.miui.personalassistant.service.stock.page.StockIndexActivity
import com.miui.personalassistant.service.stock.page.StockWebviewIntents
import com.miui.personalassistant.utils.AppWidgetUtils
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.IntentResolveUtils
import com.miui.personalassistant.utils.PendingIntentUtils
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.WidgetIntentUtils

import collections.StackItemTask
import collections.StockBlankClickTask
import collections.StockItemClickTask
import collections.StockWidgetExposureTask

import app.task2.TaskScheduler

import stock.widget.callbacks.MigrationResultConsumer
import stock.widget.callbacks.PendingRemovalConsumer
import stock.widget.callbacks.WidgetDeleteTask
import stock.widget.callbacks.WidgetMetaSupplier
import app.stock.widget.WidgetIdMigrator

import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Arrays

/**
 * 股票 widget Provider
 *
 */
abstract class StockWidgetProvider : AbsWidgetProvider() {

    /**
     * 更新指定 Widget，[appWidgetOptions] 如果不传，则会自己查询一遍
     */
    fun updateWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        appWidgetOptions: Bundle?,
    ) {
        // A missing record means the widget has no stored data yet; nothing is pushed, so the host
        // keeps whatever view it already shows.
        val widget =
            StockWidgetRepository.getInstance(context).getWidgetByAppWidgetId(context, appWidgetId)
        if (widget == null) {
            Log.w(TAG, "widget not created yet")
            return
        }

        // getMaxItemCount must not exceed six, the length of every id array in the companion, or
        // the row loop below throws.
        val maxItemCount = getMaxItemCount()
        val style = widgetStyle()
        val layout = widgetLayoutRes()
        val isWidgetInPa = WidgetIntentUtils.isWidgetAdded(appWidgetId, context)
        // When no options are passed, the current ones are fetched so that the miuiEditUri added
        // next is written back together with the existing keys.
        val newAppWidgetOptions = appWidgetOptions ?: appWidgetManager.getAppWidgetOptions(appWidgetId)
        // 将 miuiEditUri 放进 appWidgetOptions
        newAppWidgetOptions.putString(
            "miuiEditUri",
            StockIndexActivity.buildSettingUri(appWidgetId, getMaxItemCount(), style, false)
                .toString(),
        )

        // Every click broadcast built here names this concrete subclass explicitly, so it comes
        // back to the provider that drew the widget.
        val emptyCmp = ComponentName(context.packageName, javaClass.name)
        val views: RemoteViews
        // A null display list is treated like an empty one and produces the empty layout.
        val list = widget.display ?: emptyList()
        val listCount = list.size
        if (listCount > 0) {
            views = RemoteViews(context.packageName, layout)
            // 应用主题
            AppWidgetUtils.applyTheme(views, appWidgetId, R.id.stock_widget)
            // set main intent
            val mainListClickIntent = Intent("com.miui.personalassistant.action.WIDGET_CLICK_ITEM").apply {
                component = emptyCmp
                putExtra("is_widget_in_pa", isWidgetInPa)
                putExtra("appWidgetId", appWidgetId)
                putExtra("itemCount", listCount)
                // Item clicks go to onClickItem with no item extra, so tapping the widget outside
                // a row counts as a blank click. The data URI encodes the whole intent with its
                // extras; since PendingIntent matching compares data but not extras, this keeps
                // PendingIntents that share action and request code 0 from replacing each other.
                data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
            }
            val mainListClickPendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                mainListClickIntent,
                PendingIntentUtils.appendFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
            views.setOnClickPendingIntent(R.id.stock_widget, mainListClickPendingIntent)

            // The paints and paths are created once and reused for every row; each path is reset
            // before a chart is drawn.
            context.applicationContext.let { appCtx ->
                val chartPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                val linePath = Path()
                val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                val bgPath = Path()
                val preClosePaint = Paint(Paint.ANTI_ALIAS_FLAG)
                // Style 1 is the small layout: it uses the small chart size and the combined
                // symbol.market text; any other style uses the 4x layout.
                val isSmallStyle = style == 1
                val chartBitmapWidthId = if (isSmallStyle) {
                    R.dimen.pa_stock_widget_2x2_line_chart_width
                } else {
                    R.dimen.pa_stock_widget_4x_stock_line_chart_width
                }
                val chartBitmapHeightId = if (isSmallStyle) {
                    R.dimen.pa_stock_widget_2x2_line_chart_height
                } else {
                    R.dimen.pa_stock_widget_4x_stock_line_chart_height
                }
                val chartBitmapWidth = appCtx.resources.getDimension(chartBitmapWidthId)
                val chartBitmapHeight = appCtx.resources.getDimension(chartBitmapHeightId)
                // When true, rising prices use the red drawables and falling ones the green; when
                // false, the mapping is reversed.
                val isRedGrow = PreferenceUtils.defaultPreferences
                    .getBoolean("stock_is_red_grow", true)
                chartPaint.style = Paint.Style.STROKE
                val sw = context.resources.getDimension(R.dimen.pa_stock_widget_line_chart_stroke_width)
                chartPaint.strokeWidth = sw
                chartPaint.strokeCap = Paint.Cap.ROUND
                chartPaint.strokeJoin = Paint.Join.ROUND
                bgPaint.style = Paint.Style.FILL
                // Dashed line, 6 px drawn and 8 px gap, used for the previous-close mark.
                preClosePaint.pathEffect = DashPathEffect(floatArrayOf(6f, 8f), 0f)
                preClosePaint.style = Paint.Style.STROKE
                preClosePaint.strokeWidth = 2f
                // Rows from listCount up to maxItemCount get a null item and are hidden. For
                // example, with three stocks and a maximum of six, rows 3 to 5 become invisible.
                for (i in 0 until maxItemCount) {
                    val item = if (i < listCount) list[i] else null
                    val itemId = itemIds[i]
                    val nameId = nameIds[i]
                    val symbolId = symbolIds[i]
                    val marketId = marketIds[i]
                    val marketBgId = marketBgIds[i]
                    val lineChartId = lineChartIds[i]
                    val priceId = priceIds[i]
                    val varyRateId = varyRateIds[i]
                    val varyRateBgId = varyRateBgIds[i]
                    val symbolAndMarketId = symbolAndMarketIds[i]
                    val className = javaClass.name
                    val cmp = ComponentName(appCtx.packageName, className)
                    // Every row, hidden ones too, gets its own click intent. A hidden row carries
                    // no item extra, so onClickItem handles a tap on it as a blank click.
                    val listItemClickIntent = Intent("com.miui.personalassistant.action.WIDGET_CLICK_ITEM").apply {
                        component = cmp
                        putExtra("is_widget_in_pa", isWidgetInPa)
                        putExtra("appWidgetId", appWidgetId)
                        putExtra("itemCount", listCount)
                        putExtra("itemIndex", i)
                        if (item != null) {
                            // The stock is sent as JSON and parsed back with Gson in onClickItem.
                            putExtra("item", Gson().toJson(item))
                        }
                        data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
                    }
                    val listItemClickPendingIntent = PendingIntent.getBroadcast(
                        appCtx,
                        0,
                        listItemClickIntent,
                        PendingIntentUtils.appendFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                    )
                    views.setOnClickPendingIntent(itemId, listItemClickPendingIntent)

                    if (item == null) {
                        views.setViewVisibility(itemId, View.INVISIBLE)
                    } else {
                        views.setViewVisibility(itemId, View.VISIBLE)
                        views.setTextViewText(nameId, item.name)
                        // A null rate counts as zero here, so it picks the rising colour, while
                        // the text below still shows "-".
                        val varyRate = item.varyRate ?: 0.0
                        val bgResId = if (varyRate >= 0) {
                            if (isRedGrow) R.drawable.pa_bg_stock_change_rate_red
                            else R.drawable.pa_bg_stock_change_rate_green
                        } else {
                            if (isRedGrow) R.drawable.pa_bg_stock_change_rate_green
                            else R.drawable.pa_bg_stock_change_rate_red
                        }
                        // The chart and text colours follow the chosen background drawable, not
                        // the sign directly, so the red/green preference also applies to them.
                        val (changeRateBg, changeRateBg90) = if (bgResId == R.drawable.pa_bg_stock_change_rate_red) {
                            R.color.pa_stock_vary_rate_bg_red to R.color.pa_stock_vary_rate_bg_red_90
                        } else {
                            R.color.pa_stock_vary_rate_bg_green to R.color.pa_stock_vary_rate_bg_green_90
                        }

                        val formatVaryRate = if (item.varyRate == null) {
                            "-"
                        } else {
                            // Formats with two decimals, truncating: 1.239 becomes "+1.23%", -0.5
                            // becomes "-0.50%" and 0.0 becomes "+0.00%". The "%" is only appended;
                            // the value is not multiplied by 100.
                            try {
                                // 保留两位小数，向下取尾数
                                DecimalFormat("0.00").apply {
                                    roundingMode = RoundingMode.DOWN
                                    positivePrefix = "+"
                                    positiveSuffix = "%"
                                    negativeSuffix = "%"
                                }.format(item.varyRate)
                            } catch (e: Exception) {
                                Log.e("StockRemoteViewsFactory", "format varyRate error", e)
                                "-"
                            }
                        }
                        // A stock with no trend data, or with tradeStatus 2, is drawn in the empty
                        // state: grey price and rate, and no chart.
                        val isEmpty = item.trends == null || item.tradeStatus == 2

                        if (isEmpty) {
                            val emptyPriceTip = item.newPrice?.toString() ?: "-"
                            appCtx.getColor(R.color.pa_stock_empty_30).let {
                                // With tradeStatus 2 the price keeps the colour it already has.
                                // Only rows that are missing trends while trading get the dimmed
                                // price colour.
                                val isNonTrading = item.tradeStatus == 2
                                if (!isNonTrading) {
                                    views.setTextColor(priceId, it)
                                }
                                views.setTextViewText(priceId, emptyPriceTip)
                                views.setTextColor(varyRateId, it)
                            }
                            views.setTextViewText(varyRateId, "-")
                        } else {
                            appCtx.getColor(R.color.pa_white_90).let {
                                views.setTextColor(priceId, it)
                                views.setTextViewText(priceId, item.newPrice?.toString() ?: "")
                                views.setTextColor(varyRateId, it)
                                views.setTextViewText(varyRateId, formatVaryRate)
                            }

                            val trends = item.trends
                            val preClosePrice = item.preClosePrice
                            val totalMaxCount = item.trendsTotal
                            // Without points, or with a non-positive trendsTotal, the chart is
                            // cleared. The division by trendsTotal below relies on this check.
                            if (trends.isNullOrEmpty() || totalMaxCount <= 0) {
                                views.setImageViewBitmap(lineChartId, null)
                            } else {
                                linePath.reset()    // reset to reuse
                                bgPath.reset()      // reset to reuse
                                val chartColor = appCtx.getColor(changeRateBg)
                                chartPaint.color = chartColor
                                // Fill gradient from the chart colour with its alpha byte replaced
                                // by 0x50 at the top, fading to fully transparent at the bottom.
                                bgPaint.shader = LinearGradient(
                                    0f,
                                    0f,
                                    0f,
                                    chartBitmapHeight,
                                    (chartColor and 0x00FFFFFF) or 0x50000000,
                                    0,
                                    Shader.TileMode.CLAMP
                                )
                                // yDist is pixels per unit of price, and baseY is the pixel row
                                // where the lowest price sits; a price p is drawn at baseY - (p -
                                // low) * yDist.
                                val yDist: Float
                                // 最低价与最高价
                                var yValueStart = trends[0]
                                var yValueEnd = trends[0]
                                trends.forEach {
                                    if (yValueStart > it) yValueStart = it
                                    if (yValueEnd < it) yValueEnd = it
                                }
                                // w is half the stroke width. It keeps the highest and lowest
                                // points inside the bitmap so the rounded stroke is not clipped.
                                val w = sw / 2
                                // 最低价在图中的 y 坐标
                                val baseY: Float
                                var closeMark: Float? = null
                                // Worked example with height 100, stroke 4 (w 2) and prices from
                                // 10 to 20. With no previous close: baseY 98 and yDist 96/10 =
                                // 9.6, so price 15 sits at 50 and price 20 at 2. With the close
                                // above 20: yDist 81/10 = 8.1, the high sits at 17 and the dashed
                                // mark at 2, leaving a 15 px gap.
                                when {
                                    preClosePrice == null -> {
                                        // 昨日收盘价为空
                                        baseY = chartBitmapHeight - w
                                        yDist = (chartBitmapHeight - sw) / (yValueEnd - yValueStart)
                                    }

                                    preClosePrice > yValueEnd -> {
                                        // 昨日收盘价高于最高价格
                                        baseY = chartBitmapHeight - w
                                        closeMark = 0f + w
                                        yDist = (chartBitmapHeight - sw - 15f) / (yValueEnd - yValueStart)
                                    }

                                    // Close below the low: the line is lifted 15 px. Using the
                                    // same numbers, the low sits at 83, the high at 2 and the
                                    // dashed mark at the bottom edge, 98.
                                    preClosePrice < yValueStart -> {
                                        // 昨日收盘价低于最低价格
                                        val bottom = chartBitmapHeight - w
                                        closeMark = bottom
                                        baseY = bottom - 15f
                                        yDist = (chartBitmapHeight - sw - 15f) / (yValueEnd - yValueStart)
                                    }

                                    else -> {
                                        // 昨日收盘价处于当前价格最高价与最低价之间
                                        baseY = chartBitmapHeight - w
                                        yDist = (chartBitmapHeight - sw) / (yValueEnd - yValueStart)
                                        // With a flat series the close is drawn in the middle, the
                                        // same row as the flat line drawn below.
                                        closeMark = if (yValueEnd == yValueStart) {
                                            chartBitmapHeight / 2
                                        } else {
                                            baseY - (preClosePrice - yValueStart) * yDist
                                        }
                                    }
                                }
                                // A fresh bitmap is allocated for each row and handed to the
                                // RemoteViews; only the paints and paths are reused.
                                val bitmap = Bitmap.createBitmap(
                                    chartBitmapWidth.toInt(),
                                    chartBitmapHeight.toInt(),
                                    Bitmap.Config.ARGB_8888
                                )
                                val canvas = Canvas(bitmap)
                                if (closeMark != null) {
                                    // 绘制昨天收盘位置的线
                                    preClosePaint.color = chartColor
                                    canvas.drawLine(0f, closeMark, chartBitmapWidth, closeMark, preClosePaint)
                                }
                                // 根据把波段图分为[totalMaxCount]段，每段x轴的长度
                                val xDist = chartBitmapWidth * 1f / totalMaxCount
                                // The x step spreads trendsTotal slots over the full width. For
                                // example, width 200 with 240 slots gives about 0.83 px per point,
                                // so a session with 120 points so far ends near x = 99 and the
                                // rest stays blank.
                                var x = 0f
                                // This check is needed because yDist divides by the price range,
                                // which is zero when every point is equal.
                                if (yValueEnd == yValueStart) {
                                    // 价格没有波动，画一条水平线
                                    val y = chartBitmapHeight / 2
                                    linePath.moveTo(x, y)
                                    bgPath.moveTo(x, y)
                                    for (j in 1 until trends.size) {
                                        x = j * xDist
                                        linePath.lineTo(x, y)
                                        bgPath.lineTo(x, y)
                                    }
                                } else {
                                    var y = baseY - (trends[0] - yValueStart) * yDist
                                    linePath.moveTo(x, y)
                                    bgPath.moveTo(x, y)
                                    for (j in 1 until trends.size) {
                                        x = j * xDist
                                        y = baseY - (trends[j] - yValueStart) * yDist
                                        linePath.lineTo(x, y)
                                        bgPath.lineTo(x, y)
                                    }
                                }
                                // The fill path drops from the last point to the bottom edge, runs
                                // back to x = 0 and closes, shading the area under the line.
                                bgPath.lineTo(x, chartBitmapHeight)
                                bgPath.lineTo(0f, chartBitmapHeight)
                                bgPath.close()
                                // The line is drawn first and the translucent fill is painted over
                                // it.
                                canvas.drawPath(linePath, chartPaint)
                                canvas.drawPath(bgPath, bgPaint)
                                views.setImageViewBitmap(lineChartId, bitmap)
                            }
                        }

                        // The next block runs after the chart step, so in the small style the grey
                        // placeholder image replaces the cleared chart for empty rows.
                        if (style == 1) {
                            // set small widget content
                            views.setTextViewText(
                                symbolAndMarketId,
                                "${item.symbol}.${item.market}"
                            )

                            // In the small style only the rate text, not a background, carries the
                            // rise or fall colour.
                            if (isEmpty) {
                                views.setImageViewResource(
                                    lineChartId,
                                    R.drawable.pa_ic_stock_line_chart_gray_small
                                )
                            } else {
                                views.setTextColor(
                                    varyRateId,
                                    appCtx.getColor(changeRateBg90)
                                )
                            }
                        } else {
                            // set 4x widget content
                            val market = item.market
                            // Any market other than HK or US, null included, gets the CN badge
                            // colours.
                            val (marketBgRes, marketTextColor) = when (market) {
                                "HK" -> R.drawable.pa_bg_stock_market_hk to R.color.pa_stock_market_hk

                                "US" -> R.drawable.pa_bg_stock_market_us to R.color.pa_stock_market_us

                                else -> R.drawable.pa_bg_stock_market_cn to R.color.pa_stock_market_cn
                            }

                            views.setTextColor(
                                marketId,
                                appCtx.getColor(marketTextColor)
                            )
                            views.setTextViewText(marketId, market)
                            views.setImageViewResource(marketBgId, marketBgRes)
                            views.setTextViewText(symbolId, item.symbol)

                            // The 4x empty state shows a grey rate background and clears the chart
                            // again.
                            if (isEmpty) {
                                views.setImageViewResource(
                                    varyRateBgId,
                                    R.drawable.pa_bg_stock_change_rate_gray
                                )
                                views.setImageViewBitmap(lineChartId, null)
                            } else {
                                views.setImageViewResource(varyRateBgId, bgResId)
                                // Strings longer than six characters, such as "+12.34%", use the
                                // smaller text size so they fit the badge.
                                val textSizeResId = if (formatVaryRate.length > 6) {
                                    R.dimen.pa_stock_widget_4x_stock_vary_rate_text_size_small
                                } else {
                                    R.dimen.pa_stock_widget_4x_stock_vary_rate_text_size
                                }
                                val textSize = appCtx.resources.getDimension(textSizeResId)
                                views.setTextViewTextSize(varyRateId, TypedValue.COMPLEX_UNIT_PX, textSize)
                            }
                        }
                    }
                }
            }
        } else {
            // empty widget
            views = buildEmptyViews(context, style, appWidgetId, emptyCmp, isWidgetInPa)
        }

        // update widget
        appWidgetManager.updateAppWidgetOptions(appWidgetId, newAppWidgetOptions)
        // The options are written back before the views. updateAppWidgetOptions also makes the
        // framework call onAppWidgetOptionsChanged, which only acts when the id-change keys are
        // set.
        appWidgetManager.updateAppWidget(appWidgetId, views)
        Log.i(TAG, "updateWidgetLayout finish appWidgetId: $appWidgetId, widgetStyle: $style")
    }

    /**
     * Handles a widget that received a new id. Only the first old id is used. The old id is
     * flagged as pending so that onDeleted keeps its data.
     */
    final override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        // widget id 发生变化时，把旧 id 映射到新 id
        if (newOptions.getBoolean("miuiIdChanged") && !newOptions.getBoolean("miuiIdChangedComplete")) {
            val oldIds = newOptions.getIntArray("miuiOldIds")
            if (oldIds != null && oldIds.isNotEmpty()) {
                val oldId = oldIds[0]
                // Set before any branch is taken, so the data survives even when the migration is
                // only recorded for later.
                WidgetStateCache.pendingFlags.put(oldId, true)
                // If the new id is already flagged in the state cache, the pair is stored in
                // stateValues and migration does not start here.
                if (WidgetStateCache.getFlag(appWidgetId)) {
                    WidgetStateCache.stateValues.put(appWidgetId, oldId)
                    return
                }
                // Migration runs on the background loader, and the old id is passed to the
                // consumer that handles its result.
                BackgroundLoader.load(WidgetIdMigrator(this, context, appWidgetId, oldId, newOptions))
                    .subscribe(PendingRemovalConsumer(oldId), null)
                return
            }
            Log.e(TAG, "MIUI_OLD_IDS is null or empty, skip mapId")
        }
    }

    /**
     * Clicks within one second of the last accepted click, on any stock widget, are dropped.
     */
    final override fun onClickItem(context: Context, intent: Intent) {
        if (!isClickTooFrequent()) {
            val appWidgetId = intent.getIntExtra("appWidgetId", 0)
            val item = intent.getStringExtra("item")
            val itemIndex = intent.getIntExtra("itemIndex", 0)
            val itemCount = intent.getIntExtra("itemCount", 0)
            val isWidgetInPa = intent.getBooleanExtra("is_widget_in_pa", true)
            Log.i(TAG, "onclick item, appWidgetId: $appWidgetId, item: $item")
            // The whole-widget and hidden-row intents carry no item extra, so they land here. Such
            // taps are reported as blank clicks and open the index page marked as coming from an
            // empty click.
            if (item == null) {
                Log.w(TAG, "onclick item: item is null")
                TaskScheduler.post(StockBlankClickTask(context, appWidgetId, itemCount))
                launchStockIndex(
                    context,
                    appWidgetId,
                    isWidgetInPa,
                    intent.getParcelableExtra<Rect>("miuiWidgetScreenBound"),
                    true
                )
                return
            }
            // The stock must not be null: the click task is posted first, then the !! throws if
            // parsing gave null.
            val stock = Gson().fromJson(item, Stock::class.java)
            TaskScheduler.post(StockItemClickTask(context, appWidgetId, itemCount, stock, itemIndex))
            val uri = stock!!.uri
            Log.i(TAG, "goto native uri $uri")
            if (uri != null) {
                // The native route is used only when both link and package are set and the resolve
                // check passes. Otherwise the web view intent is tried. When the stock has no uri
                // at all, only the click task is posted and nothing is launched.
                if (!TextUtils.isEmpty(uri.link) && !TextUtils.isEmpty(uri.packageName)) {
                    val nativeIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.link)).apply {
                        setPackage(uri.packageName)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    if (IntentResolveUtils.canResolve(context, nativeIntent)) {
                        WidgetIntentUtils.startWidgetActivity(context, !isWidgetInPa, appWidgetId, nativeIntent)
                        Log.i(TAG, "goto native")
                        return
                    }
                }
                val webIntent = StockWebviewIntents.createIntent(context, appWidgetId, stock, 0)
                if (webIntent != null) {
                    webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    WidgetIntentUtils.startWidgetActivity(context, !isWidgetInPa, appWidgetId, webIntent)
                    Log.i(TAG, "goto webview")
                }
            }
        }
    }

    final override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        Log.i(TAG, "onDelete, appWidgetIds: " + Arrays.toString(appWidgetIds))
        // Ids flagged as pending during migration keep their stored data. Every other id gets a
        // delete task.
        for (appWidgetId in appWidgetIds) {
            // 迁移中的旧 id 不删除数据
            if (WidgetStateCache.pendingFlags[appWidgetId] != true) {
                TaskScheduler.post(WidgetDeleteTask(context, appWidgetId))
            }
        }
    }

    final override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        Log.i(TAG, "onDisable")
    }

    final override fun onMiuiUpdate(context: Context, intent: Intent) {
        // The intent must carry the appWidgetIds extra; the !! throws without it. It then goes
        // through the same path as a normal onUpdate, CTA check included.
        val appWidgetIds = intent.getIntArrayExtra("appWidgetIds")!!
        val appWidgetManager = AppWidgetManager.getInstance(context)
        onUpdate(context, appWidgetManager, appWidgetIds)
    }

    final override fun onReceive(context: Context, intent: Intent) {
        Log.i(TAG, "intent.action ${intent.action}")
        // super runs first, so actions the base class handles are processed before the
        // stock-specific ones below.
        super.onReceive(context, intent)
        when (intent.action) {
            "com.miui.personalassistant.action.STOCK_WIDGET_UPDATE" -> {
                TaskScheduler.post(DeliveryTaskRunnable(intent, 1, this, context))
            }

            "com.miui.personalassistant.action.STOCK_GOTO_SETTING" -> {
                // STOCK_GOTO_SETTING shares the one-second throttle with item clicks.
                if (!isClickTooFrequent()) {
                    val appWidgetId = intent.getIntExtra("appWidgetId", 0)
                    val isWidgetInPa = intent.getBooleanExtra("is_widget_in_pa", true)
                    val itemType = intent.getIntExtra("itemType", 0)
                    // itemType comes from buildEmptyViews: 1 is a tap on the empty layout and
                    // opens the index as an empty click; 2 is a tap on the style-3 bottom button;
                    // any other value launches without a task.
                    val isFromClickEmpty = when (itemType) {
                        1 -> {
                            TaskScheduler.post(StockBlankClickTask(context, appWidgetId, 0))
                            true
                        }

                        2 -> {
                            TaskScheduler.post(StackItemTask(context, appWidgetId, 0))
                            false
                        }

                        else -> false
                    }
                    launchStockIndex(
                        context,
                        appWidgetId,
                        isWidgetInPa,
                        intent.getParcelableExtra<Rect>("miuiWidgetScreenBound"),
                        isFromClickEmpty
                    )
                }
            }
        }
    }

    /**
     * The exposure report needs only the widget id and is posted to the task scheduler.
     */
    final override fun onTrackExposure(context: Context, intent: Intent) {
        val appWidgetId = intent.getIntExtra("appWidgetId", 0)
        val task = StockWidgetExposureTask(context, appWidgetId)
        TaskScheduler.post(task)
    }

    final override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Until CTA is granted, no stored data is read. Each widget gets the empty layout plus the
        // edit URI, so a tap still reaches the index page.
        if (!CtaDialogManager.isCtaGranted(context)) {
            // 未同意 CTA 时显示空布局
            for (appWidgetId in appWidgetIds) {
                val isWidgetInPa = WidgetIntentUtils.isWidgetAdded(appWidgetId, context)
                val cmp = ComponentName(context.packageName, javaClass.name)
                val style = widgetStyle()
                val appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId)
                appWidgetOptions.putString(
                    "miuiEditUri",
                    StockIndexActivity.buildSettingUri(appWidgetId, getMaxItemCount(), style, false)
                        .toString(),
                )
                val views = buildEmptyViews(context, style, appWidgetId, cmp, isWidgetInPa)
                appWidgetManager.updateAppWidgetOptions(appWidgetId, appWidgetOptions)
                appWidgetManager.updateAppWidget(appWidgetId, views)
                Log.i(TAG, "updateLayoutWithNotGrantCTA appWidgetId: $appWidgetId, widgetStyle: $style")
            }
            return
        }
        // Widget data is loaded off the main thread, and MigrationResultConsumer renders the ids
        // afterwards.
        BackgroundLoader.load(WidgetMetaSupplier(context, this, appWidgetIds))
            .subscribe(MigrationResultConsumer(appWidgetIds, context, this, appWidgetManager), null)
    }

    /**
     * 构建没有[Stock]的[RemoteViews]对象，跳转到配置页
     */
    fun buildEmptyViews(
        context: Context,
        style: Int,
        appWidgetId: Int,
        cmp: ComponentName,
        isWidgetInPa: Boolean
    ): RemoteViews {
        // The empty layout always opens the stock index through a STOCK_GOTO_SETTING broadcast
        // back to cmp, with itemType 1 for the body.
        return RemoteViews(context.packageName, getEmptyLayoutRes()).apply {
            val emptyIntent = Intent("com.miui.personalassistant.action.STOCK_GOTO_SETTING").apply {
                component = cmp
                putExtra("appWidgetId", appWidgetId)
                putExtra("itemType", 1)
                putExtra("is_widget_in_pa", isWidgetInPa)
                // Encoding the intent, itemType included, into its data keeps the body and button
                // PendingIntents distinct even though both use request code 0.
                data = Uri.parse(this.toUri(Intent.URI_INTENT_SCHEME))
            }
            // FLAG_CANCEL_CURRENT replaces any previous PendingIntent that matches, unlike the
            // update flag used for the list rows.
            val emptyPendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                emptyIntent,
                PendingIntentUtils.appendFlag(PendingIntent.FLAG_CANCEL_CURRENT)
            )
            // 应用主题
            AppWidgetUtils.applyTheme(this, appWidgetId, R.id.stock_widget_empty)
            setOnClickPendingIntent(R.id.stock_widget_empty, emptyPendingIntent)
            // Only style 3 has the bottom button; it sends itemType 2.
            if (style == 3) {
                val gotoSettingIntent = Intent("com.miui.personalassistant.action.STOCK_GOTO_SETTING").apply {
                    component = cmp
                    putExtra("appWidgetId", appWidgetId)
                    putExtra("itemType", 2)
                    putExtra("is_widget_in_pa", isWidgetInPa)
                    data = Uri.parse(this.toUri(Intent.URI_INTENT_SCHEME))
                }
                val gotoSettingPendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    gotoSettingIntent,
                    PendingIntentUtils.appendFlag(PendingIntent.FLAG_CANCEL_CURRENT)
                )
                // 应用主题
                AppWidgetUtils.applyTheme(this, appWidgetId, R.id.bottom_button)
                setOnClickPendingIntent(R.id.bottom_button, gotoSettingPendingIntent)
            }
        }
    }

    /**
     * Always re-reads the options by passing null.
     */
    final override fun updateWidgetLayout(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        updateWidget(context, appWidgetManager, appWidgetId, null)
    }

    /**
     * Opens the index page through an intent that carries only the setting URI and flags, so the
     * target is resolved from the URI. The screen bound is passed along as received, possibly
     * null.
     */
    fun launchStockIndex(
        context: Context,
        appWidgetId: Int,
        isWidgetInPa: Boolean,
        bound: Rect?,
        isFromClickEmpty: Boolean,
    ) {
        val uri = StockIndexActivity.buildSettingUri(
            appWidgetId,
            getMaxItemCount(),
            widgetStyle(),
            isFromClickEmpty,
        )
        val intent = Intent().apply {
            this.data = uri
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            this.putExtra("miuiWidgetScreenBound", bound)
        }
        WidgetIntentUtils.startWidgetActivity(context, !isWidgetInPa, appWidgetId, intent)
    }

    /**
     * Compared against 1, the small layout, and 3, the layout with a bottom button on its empty
     * view.
     */
    abstract fun widgetStyle(): Int
    abstract fun widgetLayoutRes(): Int
    abstract fun getMaxItemCount(): Int
    abstract fun getEmptyLayoutRes(): Int

    companion object {
        private const val TAG = "StockWidget.Provider"

        /**
         * Row container ids. Index i in each array addresses row i of the layout, so every array
         * needs at least getMaxItemCount entries.
         */
        @JvmField
        val itemIds = arrayOf(
            R.id.item0, R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5
        )
        private val nameIds = arrayOf(
            R.id.name0, R.id.name1, R.id.name2, R.id.name3, R.id.name4, R.id.name5
        )
        private val symbolIds = arrayOf(
            R.id.symbol0, R.id.symbol1, R.id.symbol2, R.id.symbol3, R.id.symbol4, R.id.symbol5
        )
        private val marketIds = arrayOf(
            R.id.market0, R.id.market1, R.id.market2, R.id.market3, R.id.market4, R.id.market5
        )
        private val marketBgIds = arrayOf(
            R.id.market_bg0, R.id.market_bg1, R.id.market_bg2, R.id.market_bg3,
            R.id.market_bg4, R.id.market_bg5
        )
        private val lineChartIds = arrayOf(
            R.id.line_chart0, R.id.line_chart1, R.id.line_chart2, R.id.line_chart3,
            R.id.line_chart4, R.id.line_chart5
        )
        private val priceIds = arrayOf(
            R.id.price0, R.id.price1, R.id.price2, R.id.price3, R.id.price4, R.id.price5
        )
        private val varyRateIds = arrayOf(
            R.id.vary_rate0, R.id.vary_rate1, R.id.vary_rate2, R.id.vary_rate3, R.id.vary_rate4,
            R.id.vary_rate5
        )
        private val varyRateBgIds = arrayOf(
            R.id.vary_rate_bg0, R.id.vary_rate_bg1, R.id.vary_rate_bg2, R.id.vary_rate_bg3,
            R.id.vary_rate_bg4, R.id.vary_rate_bg5
        )
        /**
         * Only index 0 holds a view id. It is read only for style 1.
         */
        private val symbolAndMarketIds = arrayOf(
            R.id.symbol_and_market0, 0, 0, 0, 0, 0
        )

        /**
         * Kept in the companion, so one timestamp throttles clicks across all stock widgets and
         * subclasses.
         */
        private var lastClickTime: Long = 0

        // 1s 内重复点击视为过于频繁
        private fun isClickTooFrequent(): Boolean {
            // Example: the last accepted click at 5000 ms rejects a click at 5800 and leaves the
            // timestamp at 5000. A click at 6000 is accepted and becomes the new timestamp.
            if (lastClickTime != 0L && lastClickTime + 1000 > SystemClock.elapsedRealtime()) {
                Log.w(TAG, "click too frequently, less then 1s")
                return true
            } else {
                lastClickTime = SystemClock.elapsedRealtime()
            }
            return false
        }
    }
}
