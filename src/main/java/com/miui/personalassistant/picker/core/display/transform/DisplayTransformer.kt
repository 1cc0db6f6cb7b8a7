/*
 * Base for card transformers: subclasses reshape a nullable raw card list into a CardList, with an
 * open enabled flag.
 */
package com.miui.personalassistant.picker.core.display.transform

import com.miui.personalassistant.picker.core.bean.Card
import card.transform.CardList

/**
 * 卡片转换层，用于加工、拆分、合并视图卡片
 */
abstract class DisplayTransformer {

    open var enabled: Boolean = false

    abstract fun onTransform(rawCardList: List<Card?>): CardList

}
