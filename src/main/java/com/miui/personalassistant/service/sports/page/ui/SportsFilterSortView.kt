/*
 * Shows a row of sports category tabs and reports the selected category type to one listener.
 * updateCategories adds one tab for each category that has both a name and a type, tags each tab
 * with its type and registers this view as the tab click listener. Both user clicks and the
 * initial selection go through onTabClicked, which reports the tab's tag and marks the tab as
 * filtered. An empty list makes the view INVISIBLE, so it still takes up layout space.
 */
package com.miui.personalassistant.service.sports.page.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View

import com.miui.personalassistant.base.BasicFilterSortView
import com.miui.personalassistant.service.sports.entity.club.allclub.CategoryItem
import com.miui.personalassistant.service.sports.page.adapter.OnClubSelectedListener

import java.util.ArrayList

import miuix.miuixbasewidget.widget.FilterSortView2

class SportsFilterSortView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BasicFilterSortView(context, attrs), View.OnClickListener {
    private val logTag = SportsFilterSortView::class.java.simpleName

    private var clubSelectedListener: OnClubSelectedListener? = null

    fun onTabClicked(parent: View?) {
        if (parent == null) {
            Log.e(logTag, "performClick: view is null")
            return
        }
        // The listener is notified before the TabView check, so it still gets the tag when the
        // view is not a TabView. A null tag reaches it as the string "null".
        clubSelectedListener?.onClubSelected(parent.tag.toString())
        if (parent is FilterSortView2.TabView) {
            setFilteredTab(parent)
        } else {
            Log.i(logTag, "v not is TabView")
        }
    }

    fun updateCategories(clubId: String?, categories: ArrayList<CategoryItem>) {
        if (categories.isEmpty()) {
            visibility = INVISIBLE
        } else {
            visibility = VISIBLE
            // add tabs
            categories.forEach {
                val category = it.category
                val type = it.type
                // A category missing a name or a type gets no tab, so tab indexes can differ from
                // positions in the list.
                if (category != null && type != null) {
                    (addTab(category)).run {
                        tag = type
                        setOnClickListener(this@SportsFilterSortView)
                    }
                }
            }
            // check selected tab
            val parent = getTabAt(0)
            // An empty clubId selects the first tab. Otherwise the first tab whose tag equals
            // clubId is selected, and if none matches, no tab is selected. For example, with
            // clubId "2" and tags "1","2", the second tab is selected and the listener receives
            // "2".
            if (TextUtils.isEmpty(clubId) && parent != null) {
                onTabClicked(parent)
            } else {
                var i = 0
                val c = tabCount
                while (i < c) {
                    val child = getTabAt(i)
                    val tag = child.tag
                    val selected = TextUtils.equals(tag?.toString(), clubId)
                    if (selected) {
                        onTabClicked(child)
                        break
                    }
                    i++
                }
            }
        }
    }

    override fun onClick(v: View?) = onTabClicked(v)

    /**
     * 支持外部监听筛选事件
     */
    fun setOnClubSelectedListener(listener: OnClubSelectedListener) {
        this.clubSelectedListener = listener
    }
}
