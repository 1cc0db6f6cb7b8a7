/*
 * Holds a response code plus an order payload that defaults to null.
 */
package com.miui.personalassistant.picker.bean.order

data class OrderResponse(var code :Int,var data : OrderBean? = null)
