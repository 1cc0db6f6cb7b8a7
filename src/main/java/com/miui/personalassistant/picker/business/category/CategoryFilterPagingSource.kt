/*
 * Pages cards through the generic paging source, with a category filter request as the backend.
 */
package com.miui.personalassistant.picker.business.category

import android.content.Context
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.feature.paging.PagingSource
import com.miui.personalassistant.picker.repository.base.BasicPagingRequest

class CategoryFilterPagingSource(context: Context?, pageSize: Int) : PagingSource<Card>(context, pageSize) {
    /**
     * Set only when createPagingRequest runs, so reading it before then throws.
     */
    lateinit var mCategoryRequest: CategoryFilterRequest
    
    /**
     * 创建分页请求
     * 
     * @param context 上下文
     * @return 分页请求
     */
    override fun createPagingRequest(context: Context?): BasicPagingRequest<*, *, *> {
        // Each call replaces the stored request, so the field matches the request returned last.
        mCategoryRequest = CategoryFilterRequest(context)
        return mCategoryRequest
    }
}
