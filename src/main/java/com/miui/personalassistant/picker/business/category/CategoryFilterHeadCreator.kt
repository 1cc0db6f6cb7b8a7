/*
 * Supplies the category filter page's head view by inflating a layout resource against the
 * fragment's view group.
 */
package com.miui.personalassistant.picker.business.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.callbacks.ViewLayoutFactory
import com.miui.personalassistant.R

/**
 * @param fragmentView 碎片视图，用于获取上下文
 */
internal class CategoryFilterHeadCreator(private val fragmentView: ViewGroup) : ViewLayoutFactory {
    
    /**
     * 创建布局，此处未实现具体逻辑
     * @return 返回null，表示未提供布局
     */
    override fun onCreateLayout(): ViewGroup? {
        return null
    }
    
    /**
     * 创建视图，使用LayoutInflater加载布局资源，返回加载后的视图
     * @return 返回加载后的视图
     */
    override fun onCreateView(): View {
        // With attachToRoot set to false, the view gets layout params from the parent but is not
        // added to it, so the caller attaches it.
        return LayoutInflater.from(fragmentView.context).inflate(
            R.layout.pa_category_filter_head_layout, fragmentView, false
        )
    }
}
