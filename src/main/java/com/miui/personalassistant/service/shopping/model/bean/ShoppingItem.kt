/*
 * Defines integer group ids that classify shopping items by kind.
 */
package com.miui.personalassistant.service.shopping.model.bean

const val SHOPPING_CHECKBOX_GROUP = 1

const val SHOPPING_TEXT_VALUE_GROUP = 2

/**
 * Integer.MIN_VALUE keeps the title group distinct from the positive ids above.
 */
const val SHOPPING_TITLE_GROUP = Integer.MIN_VALUE
