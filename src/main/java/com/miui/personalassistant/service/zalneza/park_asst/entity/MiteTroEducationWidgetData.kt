/*
 * Widget data that adds nothing to the inherited base fields.
 */
package com.miui.personalassistant.service.zalneza.park_asst.entity

import androidx.annotation.Keep

@Keep
class MiteTroEducationWidgetData : BaseMiteTroWidgetData(){

}
