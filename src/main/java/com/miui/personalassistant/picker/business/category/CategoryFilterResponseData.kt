/*
 * Filter groups returned by the server; any list may be null or empty.
 */
package com.miui.personalassistant.picker.business.category

data class CategoryFilterResponseData(
    val tagList: List<CategoryFilterItem>?,
    val styleList: List<CategoryFilterItem>?,
    val chargeList: List<CategoryFilterItem>?,
)
