/*
 * Consumes a function-list result from the view model: the list is stored on the fragment and
 * replaces the adapter's items, and the tabs are rebuilt only when the result asks for it.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import com.miui.personalassistant.service.zalneza.setting.model.RecommendationViewModel

class FunctionViewDataCallback(val fragment: RecommendationFragment) : (Any?) -> Unit {
    override fun invoke(any: Any?) {
        // The unchecked cast fails on null or on any other payload type.
        val fRes = any as RecommendationViewModel.FunctionViewDataResult
        val functionViewDatas = fRes.functionViewData
        fragment.funcViewDataList = functionViewDatas
        fragment.functionAdapter?.apply {
            dataList.clear()
            dataList.addAll(functionViewDatas)
            notifyDataSetChanged()
        }
        if (fRes.needRefreshTab) {
            fragment.refreshTabView()
        }
    }
}
