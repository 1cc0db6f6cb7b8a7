/*
 * Wraps the tab-refresh flag and the list in one result and posts it to the view model's LiveData.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import com.miui.personalassistant.service.zalneza.setting.entity.RecommFuncViewData
import com.miui.personalassistant.service.zalneza.setting.model.RecommendationViewModel

/**
 * 将功能列表数据结果发送给 ViewModel
 */
fun RecommendationFragment.postFuncViewDataResult(
    needRefreshTab: Boolean,
    funcViewDatas: List<RecommFuncViewData>
) {
    // postValue works from any thread and delivers on the main thread. If several posts happen
    // before dispatch, only the last one reaches observers.
    recommendationViewModel.functionViewLiveData.postValue(
        RecommendationViewModel.FunctionViewDataResult(
            needRefreshTab,
            funcViewDatas
        )
    )
}
