package com.miui.personalassistant.picker.business.category

import android.view.ViewGroup
import app.callbacks.ContentLayoutProvider
import app.callbacks.RecyclerContentLayout
import app.callbacks.ViewLayoutFactory

/**
 * 用于创建分类筛选布局类
 *
 * 该类实现了 ContentLayoutProvider 接口，负责创建分类筛选页面的布局。
 *
 * @param fragmentView 用于加载布局的视图组
 */
internal class CategoryFilterLayoutCreator(private val fragmentView: ViewGroup) : ContentLayoutProvider {
    
    /**
     * 创建 Loading 布局
     *
     * @return 返回 null，不提供 Loading 布局
     */
    override fun onCreateLoadingLayout(): ViewLayoutFactory? {
        // Only the head layout is provided; loading, empty, error, permission and content layouts
        // all return null.
        return null
    }
    
    /**
     * 创建空布局
     *
     * @return 返回 null，不提供空布局
     */
    override fun onCreateEmptyLayout(): ViewLayoutFactory? {
        return null
    }
    
    /**
     * 创建错误布局
     *
     * @return 返回 null，不提供错误布局
     */
    override fun onCreateErrorLayout(): ViewLayoutFactory? {
        return null
    }
    
    /**
     * 创建权限授予布局
     *
     * @return 返回 null，不提供权限授予布局
     */
    override fun onCreatePermissionGrantLayout(): ViewLayoutFactory? {
        return null
    }
    
    /**
     * 创建内容布局
     *
     * @return 返回 null，不提供内容布局
     */
    override fun onCreateContentLayout(): RecyclerContentLayout? {
        return null
    }
    
    /**
     * 创建头部布局
     *
     * @return 返回 CategoryFilterHeadCreator 实例，用于创建头部布局
     */
    override fun onCreateHeadLayout(): ViewLayoutFactory {
        // Each call builds a new head creator bound to the same fragmentView.
        return CategoryFilterHeadCreator(fragmentView)
    }
}
