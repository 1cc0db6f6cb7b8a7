/*
 * Holds shared constants and mutable top-level state for the picker detail page, such as data load
 * states, download wait times and view pager tracking.
 */
package com.miui.personalassistant.picker.business.detail

const val ON_NEW_INTENT_ACTION_DELAY_TIME = 50L
const val DATA_LOAD_SUCCESS = 1
const val DATA_LOAD_ERROR = -1
const val DATA_NOT_LOAD = 0
/**
 * This is ten minutes in milliseconds (10 * 60 * 1000 = 600000), the same span as
 * KEY_DOWNLOAD_MAML_WAIT_MINUTES.
 */
const val KEY_DOWNLOAD_MAML_WAIT_TIME = 10 * 60 * 1000L
const val KEY_DOWNLOAD_MAML_WAIT_MINUTES = 10
const val KEY_DOWNLOAD_MAML_NEVER_WARN_START_TIME = "key_download_maml_never_warn_start_time"
const val KEY_DOWNLOAD_MAML_NEVER_WARN_WAIT_WLAN_START_TIME = "key_download_maml_never_warn_wait_wlan_start_time"

var vpDragCount = 0
// vp2设置当前item的index
var mVpCurrentIndex = 0
const val VP2_ITEM_ADJACENT_TRANSUDATION = 30
var isVpPerformUserScroll = false

// 是否为外部打开的详情页
const val KEY_IS_EXTERNAL_OPEN_DETAIL = "key_is_external_open_detail"
