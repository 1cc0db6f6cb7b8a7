/*
 * Declares the Retrofit endpoints for stock data. All are POST requests returning Call objects
 * that the caller must execute. Four of them take a StockRequestParams body, while getStockAppList
 * sends none.
 */
package app.stock.request

import com.miui.personalassistant.service.stock.entity.StockDataResponse
import com.miui.personalassistant.service.stock.entity.StockPackageList
import com.miui.personalassistant.service.stock.entity.StockRequestParams
import com.miui.personalassistant.service.stock.entity.StockSearchResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface StockApiService {
    @POST("/cpa/stock/v3/getDefault")
    fun getDefaultStockPrice(@Body stockRequestParams: StockRequestParams): Call<StockDataResponse>

    @POST("/cpa/stock/v2/getStockAppList")
    fun getStockAppList(): Call<StockPackageList>

    @POST("/cpa/stock/v3/getPrice")
    fun getStockPrice(@Body stockRequestParams: StockRequestParams): Call<StockDataResponse>

    @POST("/cpa/stock/v3/search")
    fun searchStock(@Body stockRequestParams: StockRequestParams): Call<StockSearchResponse>

    /**
     * The reply is typed as Any, so callers get no typed body for uploads.
     */
    @POST("/cpa/stock/v2/uploadWatch")
    fun uploadWatch(@Body stockRequestParams: StockRequestParams): Call<Any>
}
