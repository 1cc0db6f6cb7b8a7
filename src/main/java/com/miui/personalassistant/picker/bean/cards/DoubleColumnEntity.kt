/*
 * Pairs an optional left card and right card with optional extra content; every field starts null
 * and is filled in later.
 */
package com.miui.personalassistant.picker.bean.cards

import com.miui.personalassistant.picker.bean.content.BaseContentEntity
import com.miui.personalassistant.picker.core.bean.Card

class DoubleColumnEntity {
    var leftCard: Card? = null
    var rightCard: Card? = null
    var expandContent: BaseContentEntity? = null
}
