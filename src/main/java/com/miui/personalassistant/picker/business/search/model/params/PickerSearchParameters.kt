/*
 * Builds the request body for picker card searches. The outer setters all write into one shared
 * Info object, which holds paging, search text, channel, card type and filter fields. Callers fill
 * it in step by step before making a search call. setStackParams reads the global StackState when
 * it is called, so it overwrites any channel set before it.
 */
package com.miui.personalassistant.picker.business.search.model.params

import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.repository.params.BasicParams

/**
 * Channel values written into Info.channel. CHANNEL_SEARCH is the default, and setStackParams
 * chooses CHANNEL_STACK when StackState is in stack edit mode.
 */
const val CHANNEL_SEARCH = 1
const val CHANNEL_STACK = 3                             // 卡片堆叠
const val CHANNEL_SEARCH_SECONDARY = 4

/**
 * Values for Info.type. The app and suit search requests set one of these before calling
 * searchAppsOrSuits.
 */
const val TYPE_APP = 1            // appCard
const val TYPE_SUIT = 2           // SuitCard

class PickerSearchParameters : BasicParams() {

    inner class Info {
        var pageNum: Int = 0

        /**
         * Stays null unless setPageSize is called, and PickerSearchRequest only calls it with a
         * size above 0.
         */
        var pageSize: Int? = null

        var supportCardtypes: List<Int>? = null

        var supportCardStyles: List<Int>? = null

        var channel: Int = CHANNEL_SEARCH
        var searchInfo: String = ""

        var maxId: Long = 0

        var type: Int = 0

        var implStyle: Int? = null

        var passThroughContent: String? = null

        var appInfosCompressedStr: String? = null
        var isCompressed: Boolean = false
        var isPersonalizedAdEnabled: Boolean = false
    }

    val info: Info = Info()

    fun setSupportedCards(supportCardtypes: List<Int>?, supportCardStyles: List<Int>?) {
        this.info.supportCardtypes = supportCardtypes
        this.info.supportCardStyles = supportCardStyles
    }

    fun setPageNum(pageIndex: Int = 0) {
        this.info.pageNum = pageIndex
    }

    fun setPageSize(pageSize: Int) {
        this.info.pageSize = pageSize
    }

    fun setSearchKey(searchInfo: String?) {
        // A null key is stored as the empty string, and checkParams in PickerSearchRequest treats
        // that as missing.
        this.info.searchInfo = searchInfo ?: ""
    }

    fun setChannel(channel: Int) {
        this.info.channel = channel
    }

    fun setMaxId(maxId: Long) {
        this.info.maxId = maxId
    }

    fun setType(type: Int) {
        this.info.type = type
    }

    fun setPassThroughContent(passThroughContent: String?) {
        // After this setter runs, the field holds the empty string rather than null.
        this.info.passThroughContent = passThroughContent ?: ""
    }

    /**
     * isCompressed becomes true on every call, even when the argument is null and the empty string
     * is stored.
     */
    fun setCompressedAppList(compressedAppList: String?) {
        this.info.appInfosCompressedStr = compressedAppList ?: ""
        this.info.isCompressed = true
    }

    fun setSupportPay(supportPay: Boolean?) {
        // supportPay is inherited from BasicParams.
        this.supportPay = supportPay
    }

    /**
     * implStyle takes the current stack card style, and channel is recomputed from isStackEdit.
     * For example, isStackEdit true gives channel 3 and false gives 1.
     */
    fun setStackParams() {
        this.info.implStyle = StackState.cardStyle
        this.info.channel =
            if (StackState.isStackEdit) CHANNEL_STACK else CHANNEL_SEARCH
    }

    fun setPersonalizedAdEnabled(isPersonalizedAdEnabled: Boolean) {
        this.info.isPersonalizedAdEnabled = isPersonalizedAdEnabled
    }

}
