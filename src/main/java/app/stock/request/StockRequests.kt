/*
 * Sends stock widget requests through a single StockApiService, built from AccountClientFactory
 * when the object is first used. Each public call wraps its fields in a JsonObject and passes it
 * with the widget's metadata through buildStockParams. The Retrofit call is then executed
 * synchronously on the calling thread. executeRequest turns any exception, unsuccessful status or
 * empty body into null after logging it, so the price and search calls return null rather than
 * throwing. Preference values supply the provider code and an optional code version.
 */
package app.stock.request

import android.util.Log
import app.network.retrofit.AccountClientFactory
import app.privacy.PreferenceStore
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.service.stock.entity.StockDataResponse
import com.miui.personalassistant.service.stock.entity.StockRequestParams
import com.miui.personalassistant.service.stock.entity.StockSearchResponse
import com.miui.personalassistant.utils.WidgetTypeUtils
import kotlin.jvm.JvmStatic
import retrofit2.Call
import retrofit2.Response

object StockRequests {
    @JvmField
    val api: StockApiService

    /**
     * Runs on first access to StockRequests, so api is created once here and shared by every
     * request below.
     */
    init {
        val factory = AccountClientFactory.getInstance(PAApplication.instance)
        api = factory.createRequest(StockApiService::class.java)
    }

    @JvmStatic
    fun uploadWatchList(widgetMeta: WidgetMeta, stockList: List<Stock>) {
        val object1 = JsonObject().apply {
            add("symbols", buildSymbolsArray(stockList))
        }
        val params = buildStockParams(widgetMeta, object1)
        // execute blocks the current thread. Any exception is logged and ignored, and the reply is
        // never inspected.
        try {
            api.uploadWatch(params).execute()
        } catch (e: Exception) {
            Log.e("StockRequest", "upload error")
        }
    }

    @JvmStatic
    fun fetchStockPriceData(
        widgetMeta: WidgetMeta,
        stockList: List<Stock>,
        stockPackageList: List<String>,
        cpCode: String
    ): StockDataResponse? {
        val object1 = JsonObject().apply {
            add("symbols", buildSymbolsArray(stockList))
            addProperty("cpCode", cpCode)
            val array = JsonArray()
            stockPackageList.forEach {
                array.add(it)
            }
            add("installStockApps", array)
            // codeVersion is added only when the stored value is positive. An unset preference
            // defaults to 0 and leaves the field out.
            val codeVersion = PreferenceStore.prefs.getInt("stock_code_version", 0)
            if (codeVersion > 0) {
                addProperty("codeVersion", codeVersion)
            }
        }
        val params = buildStockParams(widgetMeta, object1)
        // executeRequest returns Any?, so the result is cast back here; null means the request
        // failed.
        val response = executeRequest(api.getStockPrice(params)) as StockDataResponse?
        response?.stockPriceList?.let {
            val builder = StringBuilder()
            // Logs one entry per stock as symbol, price and trend count. For example, a stock with
            // 5 trend points adds "<symbol> <price> 5;".
            it.forEach { stock ->
                val symbol = stock.symbol
                val newPrice = stock.newPrice
                val trends = stock.trends
                val trendCount = trends?.size
                builder.append("$symbol $newPrice $trendCount;")
            }
            val log = builder.toString()
            Log.i("StockRequest", log)
        }
        return response
    }

    fun fetchStockPriceWithDefaults(
        widgetMeta: WidgetMeta,
        stockList: List<Stock>,
        stockPackageList: List<String>
    ): StockDataResponse? {
        // Uses "9" as the provider code when the preference is unset.
        val cpCode =
            PreferenceStore.prefs.getString("stock_mixture_codes", "9")
        return fetchStockPriceData(widgetMeta, stockList, stockPackageList, cpCode)
    }

    @JvmStatic
    fun executeRequest(call: Call<*>): Any? {
        try {
            // Success needs both a successful raw HTTP status and a non-null body. A successful
            // reply with no body still falls through to the error log and returns null.
            val response = call.execute()
            if (response.raw().isSuccessful) {
                val body = response.body()
                if (body != null) {
                    return body
                }
            }
            logRequestError(call, response)
            return null
        } catch (e: Exception) {
            val url = call.clone().request().url
            val log = "request error, url: $url"
            Log.e("StockRequest", log, e)
            return null
        }
    }

    private fun logRequestError(call: Call<*>, response: Response<*>) {
        val url = call.clone().request().url
        val rawResponse = response.raw()
        val responseBody = response.errorBody()
        // The error body is read fully into a string for the log and may be null.
        val errorBody = responseBody?.string()
        val code = rawResponse.code
        val log = "request error, url: $url, code: $code, body: $errorBody"
        Log.e("StockRequest", log)
    }

    @JvmStatic
    fun buildStockParams(widgetMeta: WidgetMeta, param: JsonObject): StockRequestParams {
        return StockRequestParams(
            widgetMeta.widgetStyle,
            0,
            widgetMeta.appWidgetId,
            widgetMeta.originWidgetId,
            param
        ).apply {
            val widgetType = WidgetTypeUtils.getWidgetType(widgetMeta.appWidgetId)
            // Widget type 0 is reported as 1, and any other value, such as 3, is kept as is.
            from = if (widgetType == 0) 1 else widgetType
        }
    }

    fun searchStocks(keyword: String, widgetMeta: WidgetMeta): List<Stock>? {
        val param = JsonObject().apply {
            addProperty("key", keyword)
            // Requests 10 search results.
            addProperty("size", 10)
            val cpCode =
                PreferenceStore.prefs.getString("stock_mixture_codes", "9")
            addProperty("mixCpCode", cpCode)
        }
        val params = buildStockParams(widgetMeta, param)
        val response = executeRequest(api.searchStock(params)) as StockSearchResponse?
        return response?.searchResults
    }

    /**
     * A null or empty list yields an empty array, so the symbols field is always sent.
     */
    private fun buildSymbolsArray(list: List<Stock>?): JsonArray {
        return JsonArray().apply {
            list?.forEach {
                add(JsonObject().apply {
                    addProperty("symbol", it.symbol)
                    addProperty("cpCode", it.cpCode)
                    addProperty("market", it.market)
                    addProperty("kind", it.kind)
                })
            }
        }
    }
}
