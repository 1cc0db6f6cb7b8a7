/*
 * Edits one widget stack. The arguments bundle supplies the stack's ItemInfo list and a
 * drawing-cache binder. load asks that binder for bitmaps, turns each item into a Card and posts
 * the result to the view. Add, delete and swap change the same list in place, and adds and deletes
 * also adjust the count limit and publish the new size. postItemInfoListToPA then sends the list
 * back under the stack id. onArgumentsChanged must run before load or any edit, because the binder
 * and the list are lateinit.
 */
package com.miui.personalassistant.picker.business.stackedit.viewmodel

import androidx.lifecycle.MutableLiveData
import android.app.Application
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log


import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.content.WidgetContentEntity
import com.miui.personalassistant.picker.bean.content.WidgetExpandContent
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.home.viewmodel.PickerCommonCardListViewModel
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.bean.PagingResult
import com.miui.personalassistant.picker.repository.cache.AppWidgetProviderCache
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.AppInfoUtil
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

import java.io.Serializable
import java.util.Collections

import app.widget.limit.CountLimitStrategy

import picker.drag.DragHelper

class PickerStackEditViewModel(application: Application) : PickerCommonCardListViewModel(application) {
    /**
     * Holds the stack's item count. It is posted after the bundle is read and after each add or
     * delete, and postValue lets those calls come from any thread.
     */
    var mShowCardSize = MutableLiveData<Int>()
    private lateinit var itemInfoList: MutableList<ItemInfo>
    /**
     * Comes only from the first item in the bundle, so it stays null when that list is empty, and
     * postItemInfoListToPA then sends nothing.
     */
    private var stackId: Int? = null
    private lateinit var drawingCacheBinder: StackHostView.DrawingCacheBinder
    /**
     * Is true for the first card build after construction or a dark-mode refresh, and loadInternal
     * clears it only after that build's cards have copied it.
     */
    private var onlyShowBitmap = true

    /**
     * The bundle must hold a StackHostView.DrawingCacheBinder under the binder key, or the
     * non-null cast fails. A missing list becomes an empty mutable list.
     */
    private fun loadDataFromBundle(bundle: Bundle) {
        val serializableList: Serializable? = bundle.getSerializable("stackDataList")
        drawingCacheBinder = bundle.getBinder("stackDrawingCacheList") as StackHostView.DrawingCacheBinder
        // Elements are not checked here, so a wrong element type would only fail when it is read.
        @Suppress("UNCHECKED_CAST")
        itemInfoList =
            if (serializableList != null) serializableList as MutableList<ItemInfo>
            else {
                AppLogger.logDebug(TAG, "loadDataFromBundle: serializableList is null")
                mutableListOf()
            }
        // With an empty list, StackState is not initialised and no size is posted.
        if (itemInfoList.isEmpty()) return
        stackId = itemInfoList[0].stackId
        // The first item's size style stands for the whole stack, and -1 is passed when stackId is
        // null.
        StackState.initParams(PickerDetailUtil.getItemInfoSizeStyle(itemInfoList[0]), stackId ?: -1)
        mShowCardSize.postValue(itemInfoList.size)
    }

    override fun onArgumentsChanged(args: Bundle) {
        super.onArgumentsChanged(args)
        loadDataFromBundle(args)
    }

    /**
     * Capturing is callback based, so the cards are built only once the binder returns bitmaps.
     * Passing false here, unlike the dark-mode path, does not ask for a fresh capture.
     */
    override fun load() {
        drawingCacheBinder.captureDrawingCache(false, object : StackHostView.DrawingCacheBinder.BitmapCallback {
            override fun onCallback(drawingBitmaps: HashMap<String, Bitmap>?) {
                // Bitmaps from the previous capture are recycled before the new map replaces them,
                // so only the latest map's bitmaps stay alive.
                recycleBitmapHashMap()
                this@PickerStackEditViewModel.bitmapHashMap = drawingBitmaps
                Log.i(TAG, "load -> drawingCache size: ${bitmapHashMap?.size}")
                loadInternal()
            }
        })
    }

    fun flashUIForDarkMode() {
        // 释放 drawingCache 的位图资源，重新获取
        drawingCacheBinder.captureDrawingCache(true, object : StackHostView.DrawingCacheBinder.BitmapCallback {
            override fun onCallback(drawingBitmaps: HashMap<String, Bitmap>?) {
                recycleBitmapHashMap()
                this@PickerStackEditViewModel.bitmapHashMap = drawingBitmaps
                Log.i(TAG, "flashUIForDarkMode -> drawingCache size: ${bitmapHashMap?.size}")
                // Resetting the flag makes the rebuilt cards start in bitmap-only mode again, as
                // they do on the first load.
                onlyShowBitmap = true
                loadInternal()
            }
        })
    }

    /**
     * An empty list produces a failure result instead of a success, so the view still gets a
     * result after the last card is deleted.
     */
    private fun loadInternal() {
        val cardList = parseItemInfoListToCardList(itemInfoList)
        if (onlyShowBitmap) onlyShowBitmap = false
        var result: PagingResult<Card>
        if (cardList.isEmpty()) {
            AppLogger.logDebug(TAG, "in load: this cardList is empty")
            result = PagingResult.createFailure(0, 4, "this cardList is null")
        } else {
            result = PagingResult.createSuccess(0, true, cardList)
        }
        result.setPageInfo("", -1, "", "")
        postToView(1, result)
    }

    private var bitmapHashMap: HashMap<String, Bitmap>? = null

    /**
     * Cards built earlier still reference these bitmaps, so both callers rebuild the cards right
     * after recycling.
     */
    private fun recycleBitmapHashMap() {
        bitmapHashMap?.let {
            for (value in it.values) if (!value.isRecycled) value.recycle()
            it.clear()
        }
        bitmapHashMap=null
    }

    /**
     * Null entries are skipped, so a card's position matches its item's position only when the
     * list holds no nulls.
     */
    private fun parseItemInfoListToCardList(itemInfoList: List<ItemInfo>): List<Card> {
        if (itemInfoList.isEmpty()) {
            AppLogger.logDebug(TAG, "in parseDataToCardResult,this itemInfoList is null")
            return emptyList()
        }
        val cardList = ArrayList<Card>()
        val size = itemInfoList.size
        for (i in 0 until size) {
            val card = parseItemInfoToCard(itemInfoList[i])
            if (card != null) {
                // This overrides the item's own bitmap set in parseItemInfoToCard. When the map is
                // null or lacks the item's stackUniqueId, the card's bitmap becomes null.
                card.bitmap = bitmapHashMap?.get(itemInfoList[i].stackUniqueId)
                card.isOnlyShowBitmap = onlyShowBitmap
                cardList.add(card)
            }
        }
        return cardList
    }

    /**
     * The position must be within the list, or removeAt throws. For example, deleting position 0
     * from a one-item list posts size 0, and load then yields the failure result.
     */
    fun deleteCard(position: Int) {
        if (itemInfoList.isEmpty()) return
        val removed = itemInfoList.removeAt(position)
        CountLimitStrategy.updateCountForItem(-1, removed, getApplication<Application>())
        mShowCardSize.postValue(itemInfoList.size)
        if (itemInfoList.size == 0) load()
    }

    /**
     * New items go to the front. Only the step from an empty list to one item rebuilds the cards
     * here. The count limit is raised by one for the added item.
     */
    fun addCard(itemInfo: ItemInfo) {
        itemInfoList.add(0, itemInfo)
        CountLimitStrategy.updateCountForItem(1, itemInfo, getApplication<Application>())
        mShowCardSize.postValue(itemInfoList.size)
        if (itemInfoList.size == 1) load()
    }

    fun postItemInfoListToPA(excluded: Boolean = false) {
        Log.i(TAG, "postItemInfoListToPA itemInfoList is $itemInfoList and itemInfoList.size is ${itemInfoList.size}")
        stackId?.let { DragHelper.sendPickerList(it, excluded, itemInfoList) }
    }

    /**
     * Only the order changes, so no count update or size post is needed. Both indices must be in
     * range.
     */
    fun swapCard(fromPosition: Int, toPosition: Int) {
        if (itemInfoList.isEmpty()) return
        Collections.swap(itemInfoList, fromPosition, toPosition)
    }

    /**
     * Fills a RegularWidgetEntity holding exactly one WidgetContentEntity, whose expand content
     * copies the item's preview, type and status fields. The app name and version name are read
     * for the item's package through AppInfoUtil.
     */
    fun parseItemInfoToCard(itemInfo: ItemInfo?): Card? {
        if (itemInfo == null) {
            AppLogger.logDebug(TAG, "in parseItemInfoToCard, current itemInfo is null")
            return null
        }
        val context = PAApplication.instance
        val cardEntity = RegularWidgetEntity()
        cardEntity.title = itemInfo.title
        cardEntity.lightPicture = itemInfo.lightPreviewUrl
        cardEntity.darkPicture = itemInfo.darkPreviewUrl
        cardEntity.originStyle = PickerDetailUtil.getItemInfoSizeStyle(itemInfo)
        cardEntity.showTitle = itemInfo.title
        cardEntity.cardSpan = PickerDetailUtil.getItemInfoSizeStyle(itemInfo)
        val widgetContentEntity = WidgetContentEntity()
        val expandContent = WidgetExpandContent()
        expandContent.originStyle = PickerDetailUtil.getItemInfoSizeStyle(itemInfo)
        expandContent.lightPicture = itemInfo.lightPreviewUrl
        expandContent.darkPicture = itemInfo.darkPreviewUrl
        expandContent.contentTitle = itemInfo.title
        expandContent.implType = itemInfo.itemType
        expandContent.implUniqueCode = itemInfo.implUniqueCode
        expandContent.mamlInstallStatus = itemInfo.status
        expandContent.permissionInfo = itemInfo.permissionInfo

        val appInfo = WidgetExpandContent.AppInfo()
        appInfo.installStatus = itemInfo.status
        appInfo.appVersionCode = itemInfo.appVersionCode
        appInfo.appName = AppInfoUtil.getAppName(context, itemInfo.appPackageName)
        appInfo.appPackage = itemInfo.appPackageName
        appInfo.appDownloadUrl = itemInfo.appDownloadUrl
        cardEntity.appIcon = itemInfo.appIconUrl
        appInfo.appDownloadUrl = itemInfo.appDownloadUrl
        appInfo.appVersionName = AppInfoUtil.getVersionName(context, itemInfo.appPackageName)
        expandContent.appInfo = appInfo

        // Widget items also get provider info, looked up from the cache by package and provider
        // class name.
        if (itemInfo is AppWidgetItemInfo) {
            val widgetImplInfo = WidgetExpandContent.WidgetImplInfo()
            widgetImplInfo.widgetProviderName = itemInfo.provider.className
            widgetImplInfo.name = itemInfo.title
            widgetImplInfo.appWidgetId = itemInfo.appWidgetId
            expandContent.providerInfo = AppWidgetProviderCache.findProviderInfo(context, itemInfo.appPackageName, itemInfo.provider.className)
            expandContent.widgetImplInfo = widgetImplInfo
        }
        // MaMl items map isEditable to 1 or 0, and mtzSizeInKb is truncated to an Int.
        if (itemInfo is MaMlItemInfo) {
            val mamlImplInfo = WidgetExpandContent.MamlImplInfo()
            mamlImplInfo.productId = itemInfo.productId
            expandContent.resourcePath = itemInfo.resPath
            expandContent.customEditUri = itemInfo.customEditUri
            mamlImplInfo.mamlDownloadUrl = itemInfo.maMlDownloadUrl
            mamlImplInfo.mamlVersion = itemInfo.versionCode
            mamlImplInfo.canEdit = if (itemInfo.isEditable) 1 else 0
            mamlImplInfo.tag = itemInfo.maMlTagId
            mamlImplInfo.tagName = itemInfo.maMlTag
            mamlImplInfo.mtzSizeInKb = itemInfo.mtzSizeInKb.toInt()
            mamlImplInfo.mamlSize = itemInfo.type
            mamlImplInfo.productName = itemInfo.title
            mamlImplInfo.configPath = itemInfo.configPath
            expandContent.mamlImplInfo = mamlImplInfo
        }
        widgetContentEntity.expandContent = expandContent
        cardEntity.cardContentList = mutableListOf(widgetContentEntity)
        val card = Card()
        card.cardContentEntity = cardEntity
        card.cardTitle = cardEntity.title
        card.cardType = 33
        // This bitmap lasts only when the card is built outside parseItemInfoToCardList, which
        // replaces it with the drawing-cache bitmap.
        card.bitmap = itemInfo.bitmap
        card.id = itemInfo.id
        return card
    }

    /**
     * Returns true only for status 0 or 2. A null status, status 1 or any other value gives false.
     */
    private fun getDownloadMask(itemInfo: ItemInfo?): Boolean {
        val state = itemInfo?.status
        return state != 1 && ((state != null && state == 0) || (state != null && state == 2))
    }

    companion object {
        private const val TAG = "PickerStackEditViewModel"
    }
}
