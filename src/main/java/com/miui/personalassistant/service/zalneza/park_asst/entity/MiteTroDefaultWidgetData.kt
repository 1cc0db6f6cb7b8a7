/*
 * Widget data with no fields of its own beyond the inherited base.
 */
package com.miui.personalassistant.service.zalneza.park_asst.entity

import androidx.annotation.Keep

@Keep
class MiteTroDefaultWidgetData : BaseMiteTroWidgetData() {

}
