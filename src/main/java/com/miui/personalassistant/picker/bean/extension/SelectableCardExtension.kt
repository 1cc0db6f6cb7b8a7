/*
 * Attaches a replaceable select listener to a card as a card extension.
 */
package com.miui.personalassistant.picker.bean.extension

import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.cards.delegate.OnSelectListener

class SelectableCardExtension(var selectListener: OnSelectListener) : CardExtension()
