/*
 * Pairs a nullable recommendation list with one nullable empty-state entry.
 */
package com.miui.personalassistant.homepage.recommend.pojo

import java.util.ArrayList

data class RecommendPOJO(
    var recommendList: ArrayList<SingleReInfo>?, //推荐列表的数据
    var emptyStateInfo: SingleReInfo?           //空状态信息
)
