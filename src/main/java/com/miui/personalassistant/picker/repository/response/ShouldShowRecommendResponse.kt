/*
 * Holds a nullable recommend flag that defaults to false and has no setter.
 */
package com.miui.personalassistant.picker.repository.response

class ShouldShowRecommendResponse {

    /**
     * 是否需要推荐
     */
    val needRecommend: Boolean? = false
}
