/*
 * Identifies, by its UUID, the page whose category filter options are wanted.
 */
package com.miui.personalassistant.picker.business.category

data class CategoryFilterOptionsInfo(val pageUuid : String)
