/*
 * Descriptive labels for an intention: an id, two category levels and a name.
 */
package com.miui.personalassistant.service.zalneza.common.entity.intention

class IntentionProperty {
    // 意图id
    var intentId: String = ""
    // 意图一级分类
    var category: String = ""
    // 意图二级分类
    var subCategory: String = ""
    // 名称
    var name: String = ""
}
