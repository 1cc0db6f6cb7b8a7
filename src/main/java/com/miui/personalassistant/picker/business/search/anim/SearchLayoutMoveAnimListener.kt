/*
 * Before, start and end hooks for both move animations; all default to no-ops, so implementers
 * override only the ones they need.
 */
package com.miui.personalassistant.picker.business.search.anim

interface SearchLayoutMoveAnimListener {
    fun onMoveToTopAnimBefore() = Unit
    fun onMoveToTopAnimStart() = Unit
    fun onMoveToTopAnimEnd() = Unit
    fun onMoveToBottomAnimBefore() = Unit
    fun onMoveToBottomAnimStart() = Unit
    fun onMoveToBottomAnimEnd() = Unit
}
