/*
 * Wraps the page info into one parameter object for filter options.
 */
package com.miui.personalassistant.picker.business.category

data class CategoryFilterOptionsParams(val info : CategoryFilterOptionsInfo)
