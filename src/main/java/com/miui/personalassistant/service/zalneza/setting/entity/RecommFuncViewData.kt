/*
 * Holds one titled group of feature items for a recommendation view. Each item carries texts, a
 * drawable resource, a feature key and enabled, selected and visible flags.
 */
package com.miui.personalassistant.service.zalneza.setting.entity

import androidx.annotation.DrawableRes

class RecommFuncViewData {
    var title: String = ""
    var items: ArrayList<FunctionItemData> = ArrayList()
    @FuncViewDataType
    var type: Int = 1

    /**
     * Source-retained annotation with no listed values, so it marks type without limiting which
     * ints may be assigned.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class FuncViewDataType

    class FunctionItemData {
        var title: String? = null
        var subTitle: String? = null

        @DrawableRes
        var imageId: Int = 0
        var enable: Boolean = false
        var featureKey: String? = null
        var selected: Boolean = false

        /**
         * Items start visible, while enable and selected start false.
         */
        var visible: Boolean = true

        /**
         * Builds a readable dump of the item's fields, leaving selected out.
         */
        override fun toString(): String {
            return "FunctionItemData{" +
                    "title='" + title + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", imageId=" + imageId +
                    ", enable=" + enable +
                    ", featureKey='" + featureKey + '\'' +
                    ", visible=" + visible +
                    '}'
        }
    }
}
