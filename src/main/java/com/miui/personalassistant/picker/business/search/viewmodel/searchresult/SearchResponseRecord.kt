package com.miui.personalassistant.picker.business.search.viewmodel.searchresult

import com.miui.personalassistant.picker.core.bean.Card

/**
 * Built only by the two constructors below, one for success and one for error.
 */
internal class SearchResponseRecord private constructor() {

    /**
     * show in the Picker UI directly.
     */
    var mDisplayList: MutableList<Card>? = null

    /**
     * the card list from the response
     */
    var mBufferList: MutableList<Card>? = null

    /**
     * the maxId  for next requests
     */
    var mMaxId: Long = -1L

    var hasNextPage: Boolean = false

    var mPassThroughContent: String = ""

    var mErrorCode: Int = -1
    var mErrorMsg: String = ""

    /**
     * whether the request was successful or not.
     */
    var isSuccessful: Boolean = true

    /**
     * An error gives 3 before the list is looked at. Otherwise null or empty gives 2, and any
     * cards give 1.
     */
    fun calculateResponseCode(bufferList: List<Card>?): Int {
        return when {
            /**
             * return result error
             */
            !isSuccessful -> 3

            /**
             * no data
             */
            bufferList.isNullOrEmpty() -> 2

            /**
             * the result was successful and has data.
             */
            else -> 1
        }
    }

    /**
     * Moves buffered cards to the display list, creating it on first use. For example, 5 shown and
     * 3 buffered become 8 shown and a null buffer.
     */
    fun syncBufferList() {
        val bufferList = mBufferList
        if (!bufferList.isNullOrEmpty()) {
            val list = mDisplayList ?: ArrayList<Card>().apply { mDisplayList = this }
            list.addAll(bufferList)
            mBufferList = null
        }
    }

    /**
     * Reads the buffer, not the display list, so a successful record reports 2 after
     * syncBufferList().
     */
    val responseCode: Int
        get() = calculateResponseCode(mBufferList)

    /**
     * Construct a successful response record.
     *
     * @param dataList The card list of the response.
     * @param hasNext Determine whether there is a next-page. Ignored when dataList is empty.
     */
    constructor(dataList: MutableList<Card>, hasNext: Boolean) : this() {
        isSuccessful = true
        mBufferList = dataList
        mDisplayList = null
        // hasNext with an empty list still gives false.
        hasNextPage = hasNext && dataList.isNotEmpty()
    }

    constructor(errorCode: Int, errorMsg: String?) : this() {
        isSuccessful = false
        mErrorCode = errorCode
        // A null message is stored as an empty string.
        mErrorMsg = errorMsg ?: ""
        hasNextPage = false
    }
}
