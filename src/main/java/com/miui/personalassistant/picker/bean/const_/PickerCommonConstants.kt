/*
 * Holds one shared Long constant, a default click interval of 1000.
 */
package com.miui.personalassistant.picker.bean.const_

const val DEFAULT_CLICK_INTERVAL = 1000L
