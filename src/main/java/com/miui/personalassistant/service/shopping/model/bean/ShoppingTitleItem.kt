/*
 * Wraps a title string as a shopping item whose group id defaults to the title group.
 */
package com.miui.personalassistant.service.shopping.model.bean

data class ShoppingTitleItem(val title: String, override val groupId: Int = SHOPPING_TITLE_GROUP) :
    ShoppingBaseItem(groupId)
