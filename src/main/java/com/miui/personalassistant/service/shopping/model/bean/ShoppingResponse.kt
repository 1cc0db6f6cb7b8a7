/*
 * Defines integer codes, 0 and 1, that tell products items from channels items.
 */
package com.miui.personalassistant.service.shopping.model.bean

const val SHOPPING_PRODUCTS_ITEM = 0

const val SHOPPING_CHANNELS_ITEM = 1
