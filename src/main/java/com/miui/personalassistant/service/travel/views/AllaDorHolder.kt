/*
 * Holds an AllaDorActivity plus nullable save and close icon views, both starting as null.
 */
package com.miui.personalassistant.service.travel.views

import android.widget.ImageView
import com.miui.personalassistant.service.travel.page.AllaDorActivity

class AllaDorHolder(
    val activity: AllaDorActivity,
) {
    var saveIcon: ImageView? = null
    var closeIcon: ImageView? = null
}
