/*
 * Common contract for the FAB helpers: bind to a list and spring-back layout, and optionally react
 * when recommend paging completes.
 */
package com.miui.personalassistant.picker.business.home.fab

import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.picker.views.SpringBackLayoutCompat

interface RecommendFabHelper {

    fun bind(recyclerView: RecyclerView?, springBackLayout: SpringBackLayoutCompat?)

    fun onRecommendPagingComplete(){
        // do nothing here
    }
}
