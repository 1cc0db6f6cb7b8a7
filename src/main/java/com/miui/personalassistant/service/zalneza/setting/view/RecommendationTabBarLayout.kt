/*
 * Tab bar built on FilterSortView2. It creates one tab per RecommFuncViewData title and keeps its
 * own list of those tabs. Each tab gets a TabClickListener holding this layout and the tab's
 * index. setSelectTab maps an index back to a stored tab. tabBarClickListener is only stored here,
 * for use through the TabBarClickListener interface.
 */
package com.miui.personalassistant.service.zalneza.setting.view

import android.content.Context
import android.util.AttributeSet
import decoration.TabClickListener
import com.miui.personalassistant.service.zalneza.setting.entity.RecommFuncViewData
import com.miui.personalassistant.utils.AppLog
import miuix.miuixbasewidget.widget.FilterSortView2

class RecommendationTabBarLayout(context: Context, attrs: AttributeSet?) : FilterSortView2(context, attrs) {

    var tabBarClickListener: TabBarClickListener? = null
    private val tabViews = ArrayList<FilterSortView2.TabView>()

    /**
     * Tabs are added to the filterSortView argument, not necessarily to this view. Only tabViews
     * is cleared here; nothing in this method removes tabs from filterSortView.
     */
    @Synchronized
    fun setTabViewData(funcViewData: List<RecommFuncViewData>, filterSortView: FilterSortView2) {
        // Empty input returns before clearing, so the previously stored tabs stay selectable.
        if (funcViewData.isEmpty()) {
            AppLog.info(TAG, "setTabViewData funcViewData isEmpty")
            return
        }
        tabViews.clear()
        val size = funcViewData.size
        AppLog.info(TAG, "setTabViewData functionSize:$size")
        for (i in 0 until size) {
            val tabView = filterSortView.addTab(funcViewData[i].title)
            val textView = tabView.textView
            // A null ellipsize turns off the ellipsis mark on long titles.
            textView.ellipsize = null
            tabViews.add(tabView)
        }
        if (tabViews.isNotEmpty()) {
            for (i in tabViews.indices) {
                // Index i matches the position in funcViewData, so a click identifies the data
                // item.
                tabViews[i].setOnClickListener(TabClickListener(this, i))
            }
        }
    }

    fun setRecommendationTabBarClickLister(setRecommendationTabBarClick: TabBarClickListener) {
        tabBarClickListener = setRecommendationTabBarClick
    }

    interface TabBarClickListener {
        fun onTabClick(pos: Int)
    }

    fun getTabCountNum(): Int {
        return super.getTabCount()
    }

    fun setSelectTab(pos: Int) {
        // Indices at or past the end are ignored; for example, pos 3 with three stored tabs
        // selects nothing.
        if (tabViews.size <= pos) {
            return
        }
        setFilteredTab(tabViews[pos])
    }

    companion object {
        private const val TAG = "RecommendationTabBarLayout"
    }
}
