/*
 * Reaches the RecyclerView that ViewPager2 holds as its first child to look up the view holder
 * bound at an adapter position. A lookup gives null instead of throwing when there is no such
 * child, no holder is bound there, or the lookup fails; failures are logged.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

private const val TAG = "ViewPager2Helper"

class ViewPager2Helper(private val target: ViewPager2) {

    private fun getRecyclerView(): RecyclerView? {
        return if (target.childCount == 0) {
            null
        } else {
            val childAt = target.getChildAt(0)
            if (childAt is RecyclerView) {
                childAt
            } else {
                null
            }
        }
    }

    /**
     * Positions that are not currently laid out have no holder and also return null.
     */
    fun findViewHolderForPosition(position: Int): RecyclerView.ViewHolder? {
        return getRecyclerView()?.let {
            try {
                it.findViewHolderForAdapterPosition(position)
            }catch (e: Exception) {
                Log.e(TAG, "findViewHolderForPosition err", e)
                null
            }
        }
    }


}
