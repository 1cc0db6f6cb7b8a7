/*
 * Integer constants for MoreEntity.state, exposed to Java under the MoreEntityKt class name.
 */
@file:JvmName("MoreEntityKt")

package com.miui.personalassistant.picker.bean.cards

const val STATE_LOAD_MORE = 1
const val STATE_LOADING = 2
const val STATE_NO_MORE = 3
