/*
 * Holds the cards that occupy a grid as a non-null two-dimensional array.
 */
package com.miui.personalassistant.picker.bean.cards

import com.miui.personalassistant.picker.core.bean.Card

class GridEntity(val occupies: Array<Array<Card>>)
