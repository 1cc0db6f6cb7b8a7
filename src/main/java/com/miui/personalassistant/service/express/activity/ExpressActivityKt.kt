/*
 * Log tag, plus the express_start extra key and the values ExpressActivity maps to start screens
 * or translucency.
 */
package com.miui.personalassistant.service.express.activity

internal const val TAG = "ExpressActivity"


const val EXTRA_EXPRESS_START = "express_start"

const val EXPRESS_START_MAIN = "express_main"
const val EXPRESS_START_DETAIL = "express_detail"
const val EXPRESS_START_SEARCH = "express_search"
const val EXPRESS_START_SEND = "express_send"
