/*
 * Fetches the user's purchased items through a content-provider call, parses the JSON reply and
 * turns each product into a display card for a paged list. load() and next() run the query on the
 * IO dispatcher, pass the reply through OrderResponseCallback, and the callback wraps the cards in
 * a PagingResult and posts it to the view. The query, the parser and the callbacks share
 * mPageIndex, mPageSize and isPagingRunning, so page numbering and page size carry over from one
 * response to the next request.
 */
package com.miui.personalassistant.picker.business.order

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.viewModelScope

import com.miui.personalassistant.picker.bean.cards.SuitEntity
import com.miui.personalassistant.picker.bean.content.SuitContentEntity
import com.miui.personalassistant.picker.bean.content.SuitExpandContent
import com.miui.personalassistant.picker.bean.order.OrderBean
import com.miui.personalassistant.picker.bean.order.OrderResponse
import com.miui.personalassistant.picker.bean.order.UIProduct
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.bean.PagingResult
import com.miui.personalassistant.picker.feature.paging.PagingSource
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.NetworkUtils

import card.transform.CardList
import card.transform.CardTransformers
import app.deeplink.DeeplinkUris
import app.permission.RuntimePermissionUtils
import app.stack.TrackMaps
import app.callbacks.PagingViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "PickerOrderViewModel"
private const val ORDER_METHOD = "userWidgetOrders"
private const val ARG_PAGE_INDEX = "pageIndex"
private const val ARG_PAGE_SIZE = "pageSize"

class PickerOrderViewModel(application: Application) : PagingViewModel(application) {
    /**
     * Index of the last page delivered: load resets it to 0, and each successful page adds 1, so
     * the next request asks for mPageIndex + 1.
     */
    private var mPageIndex = 0
    /**
     * Sent as pageSize in every query, but only set from the previous reply's requestedCount, so
     * the first load sends 0.
     */
    private var mPageSize = 0
    private var mResponseCallback = OrderResponseCallback()
    /**
     * Blocks overlapping next() calls; only onPagingComplete and onPagingFailure clear it, so a
     * page request must reach one of them before another can start.
     */
    private var isPagingRunning = false
    override fun onArgumentsChanged(args: Bundle) {
    }

    override fun load() {
        viewModelScope.launch(Dispatchers.IO) {
            val application = getApplication<Application>()
            if (TextUtils.isEmpty("com.android.permission.GET_INSTALLED_APPS")) {
                throw IllegalArgumentException("permission must not be empty")
            }
            // When runtime requests are supported but the permission is not granted, load returns
            // without posting any result to the view.
            val isRuntimeRequestSupport = RuntimePermissionUtils.isPermissionSupported(application)
            Log.i("RuntimePermissionManager", "isRuntimeRequestSupport: " + isRuntimeRequestSupport)
            if (isRuntimeRequestSupport && !RuntimePermissionUtils.isPermissionGranted(application)) {
                Log.i(TAG, "load: GET_INSTALLED_APPS not permission")
                return@launch
            }
            // Offline, the view still gets a load failure (-1) instead of no answer.
            if (NetworkUtils.isNetworkConnected(mContext)) {
                // The first load always asks for page 0, whatever mPageIndex holds.
                val result = queryOrderData(0)
                val listPagingData: OrderResponse? = mResponseCallback.parseDataListFromResponse(result)
                if (listPagingData != null) {
                    // Only code 0 counts as success; any other code is passed on as the failure
                    // code.
                    if (listPagingData.code == 0) {
                        mResponseCallback.onLoadComplete(listPagingData.data)
                    } else {
                        mResponseCallback.onLoadFailure(
                            listPagingData.code,
                            "error code: " + listPagingData.code
                        )
                    }
                } else {
                    // A null parse result covers an empty reply, a failed provider call and JSON
                    // that failed to parse.
                    mResponseCallback.onLoadFailure(-1, "data is null")
                }
            } else {
                mResponseCallback.onLoadFailure(-1, "data is null")
            }
        }
    }

    /**
     * Unlike load(), this path does not check the network or the permission first.
     */
    override fun next() {
        if (isPagingRunning) {
            return
        }
        isPagingRunning = true
        viewModelScope.launch(Dispatchers.IO) {
            // Example: after load, mPageIndex is 0, so this asks for page 1; if that succeeds the
            // index becomes 1 and the next call asks for 2.
            val result = queryOrderData(mPageIndex + 1)
            val listPagingData: OrderResponse? = mResponseCallback.parseDataListFromResponse(result)
            if (listPagingData != null) {
                if (listPagingData.code == 0) {
                    mResponseCallback.onPagingComplete(listPagingData.data)
                } else {
                    mResponseCallback.onPagingFailure(
                        listPagingData.code,
                        "error code: " + listPagingData.code
                    )
                }
            } else {
                mResponseCallback.onPagingFailure(-1, "data is null")
            }
        }
    }

    /**
     * Returns the raw JSON string from the provider reply, or null when the call throws or returns
     * no Bundle.
     */
    private fun queryOrderData(pageIndex: Int): String? {
        var pagingData: Bundle? = null
        val args = Bundle()
        args.putInt(ARG_PAGE_INDEX, pageIndex)
        args.putInt(ARG_PAGE_SIZE, mPageSize)
        try {
            pagingData = mContext!!.contentResolver.call(
                "com.android.thememanager.theme_provider",
                ORDER_METHOD,
                null,
                args
            )
            if (pagingData != null) {
                pagingData.size()
            }
        } catch (e: Exception) {
            // The exception is swallowed here, so callers only see a null result.
            Log.e(TAG, "queryOrderData: " + e.message, e)
        }
        return if (pagingData != null) pagingData.getString("mamlBoughtInfoResult") else null
    }

    override val pagingSource: PagingSource<*>
        get() {
            throw NullPointerException()
        }

    /**
     * Returns an empty string when groupId is null or empty; otherwise the URI carries groupId,
     * type "9" and titleName.
     */
    private fun getDetailDeeplinkForOder(groupId: String?, title: String?): String {
        var deepLink: String? = null
        if (!TextUtils.isEmpty(groupId)) {
            val paramsMap = TrackMaps.buildPairMap(
                    "groupId", groupId!!, "type", "9").apply {
                // A null title is sent as an empty titleName, not left out.
                put("titleName", title ?: "")
            }
            deepLink = DeeplinkUris.buildDetailUri(paramsMap as Map<String, String?>).toString()
        }
        return deepLink ?: ""
    }

    inner class OrderResponseCallback {
        /**
         * Resets paging to page 0, so a reload after several pages starts counting again.
         */
        fun onLoadComplete(orderData: OrderBean?) {
            mPageIndex = 0
            val listPagingDataList = parseDataToCardResult(orderData?.products)
            // checkIsDataToEnd decides whether more pages can be requested.
            val result = PagingResult.createSuccess(0, checkIsDataToEnd(orderData), listPagingDataList)
            result.setPageInfo("", -1, "", "")
            result.setCache(false)
            postToView(1, result)
        }

        fun onLoadFailure(errorCode: Int, errorMessage: String?) {
            val pagingData = PagingResult.createFailure<Card>(0, errorCode, errorMessage)
            pagingData.setPageInfo("", -1, "", "")
            postToView(2, pagingData)
        }

        fun onPagingComplete(orderData: OrderBean?) {
            // Cleared before the result is built, so next() can run again as soon as this page is
            // handled.
            isPagingRunning = false
            // The index only advances on success, so after a failure the same page number is
            // requested again.
            mPageIndex++
            val listPagingDataList = parseDataToCardResult(orderData?.products)
            val result = PagingResult.createSuccess(mPageIndex, checkIsDataToEnd(orderData), listPagingDataList)
            result.setPageInfo("", -1, "", "")
            result.setCache(false)
            postToView(3, result)
        }

        fun onPagingFailure(errorCode: Int, errorMessage: String?) {
            isPagingRunning = false
            // The failure carries the unchanged index of the last good page.
            val paging = PagingResult.createFailure<Card>(mPageIndex, errorCode, errorMessage)
            paging.setPageInfo("", -1, "", "")
            postToView(4, paging)
        }

        /**
         * Also updates mPageSize as a side effect, so every parse, even a failed one, sets the
         * size of the next request.
         */
        fun parseDataListFromResponse(result: String?): OrderResponse? {
            var gson: OrderResponse? = null
            if (!TextUtils.isEmpty(result)) {
                try {
                    gson = JsonUtils.gson.fromJson<OrderResponse>(result, OrderResponse::class.java)
                } catch (e: Exception) {
                    Log.e(TAG, "parseDataListFromResponse: " + e.message, e)
                }
            }
            // A missing or unparsable reply resets the page size to 0.
            mPageSize = gson?.data?.requestedCount ?: 0
            return gson
        }

        /**
         * Each product becomes a SuitEntity holding one SuitContentEntity whose expandContent
         * holds the id, price and detail deeplink; a null list yields an empty list after
         * transformation.
         */
        private fun parseDataToCardResult(orderDataList: List<UIProduct>?): List<Card> {
            val data: MutableList<Card> = ArrayList()
            if (orderDataList != null) {
                for (orderData in orderDataList) {
                    val suitEntity = SuitEntity()
                    suitEntity.title = orderData.name
                    suitEntity.lightPicture = orderData.imageUrl
                    suitEntity.darkPicture = orderData.darkModeImageUrl
                    suitEntity.isShowPayLogo = false
                    var suitDetailEntity = SuitContentEntity()
                    suitDetailEntity.expandContent = SuitExpandContent().apply {
                        groupId = orderData.suitId
                        // Widened to Long to fit the priceInCent field.
                        priceInCent = orderData.purchasedPriceInCent.toLong()
                        // The deeplink uses suitId as the groupId, so a product without a suitId
                        // gets an empty deeplink.
                        deepLink = getDetailDeeplinkForOder(orderData.suitId, orderData.title)
                    }
                    suitEntity.cardContentList = arrayListOf(suitDetailEntity)
                    val card = Card()
                    card.cardContentEntity = suitEntity
                    card.cardType = 31
                    card.cardTitle = (suitEntity.title)
                    data.add(card)
                }
            }
            val convert = transformDisplayCardList(data)
            // A null card list from the transformer becomes an empty list, so callers never get
            // null.
            return convert.cards ?: ArrayList()
        }

        private fun transformDisplayCardList(data: List<Card>): CardList {
            return CardTransformers.transformCards(data, false)
        }

        /**
         * A null OrderBean counts as not at the end, so paging stays open; only hasMore == false
         * ends it.
         */
        private fun checkIsDataToEnd(orderData: OrderBean?): Boolean {
            return orderData != null && !orderData.hasMore
        }
    }
}
