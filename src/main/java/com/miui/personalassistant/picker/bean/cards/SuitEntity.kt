/*
 * Suit card bean with nullable suit contents and a pay logo flag that defaults to shown.
 */
package com.miui.personalassistant.picker.bean.cards

import com.miui.personalassistant.picker.bean.content.BasePropertyEntity
import com.miui.personalassistant.picker.bean.content.SuitContentEntity

class SuitEntity : BasePropertyEntity() {
    var isShowPayLogo = true
    var cardContentList: List<SuitContentEntity>? = null
}
