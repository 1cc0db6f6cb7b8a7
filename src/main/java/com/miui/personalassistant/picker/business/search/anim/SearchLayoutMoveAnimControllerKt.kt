/*
 * Holds two internal string labels for the move-to-top and move-to-bottom animations.
 */
@file:JvmName("SearchLayoutMoveAnimControllerKt")

package com.miui.personalassistant.picker.business.search.anim

internal const val TAG_MOVE_TO_TOP = "moveToTop"

internal const val TAG_MOVE_TO_BOTTOM = "moveToBottom"
