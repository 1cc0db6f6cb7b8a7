/*
 * Packs the refresh flag and the function view data into one FunctionViewDataResult and hands it
 * to the view model's functionViewData through its k method.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import com.miui.personalassistant.service.zalneza.setting.entity.RecommFuncViewData
import com.miui.personalassistant.service.zalneza.setting.model.RecommendationViewModel

internal fun RecommendationFragment.postFunctionViewDatas(
    needRefreshTab: Boolean,
    funcViewDatas: List<RecommFuncViewData>,
) {
    recommendationViewModel.functionViewData.k(RecommendationViewModel.FunctionViewDataResult(needRefreshTab, funcViewDatas))
}
