/*
 * Contract for objects that hand out search result cards, optionally by screen, and can clear
 * them.
 */
package com.miui.personalassistant.picker.business.search.contract

import com.miui.personalassistant.picker.core.bean.Card

/**
 * 按屏提供搜索结果列表的持有者
 */
interface MultiScreenSearchResultOwner<T> {

    fun getSearchListByScreen(byScreen: Boolean): List<Card>

    fun clearSearchList()

}
