/*
 * Declares a listener type with no members, so it works only as a marker.
 */
package com.miui.personalassistant.service.stock.listener

interface OnRearStockStateChangeListener
