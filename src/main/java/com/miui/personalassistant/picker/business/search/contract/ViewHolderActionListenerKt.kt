@file:JvmName("ViewHolderActionListenerKt")

package com.miui.personalassistant.picker.business.search.contract

/**
 * 通知adapter更新
 */
const val ACTION_NOTIFY_ADAPTER = 1

/**
 * 通知中间页分页
 */
const val ACTION_MIDDLE_PAGING = 2
