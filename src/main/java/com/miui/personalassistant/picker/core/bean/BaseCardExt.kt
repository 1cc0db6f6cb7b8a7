/*
 * Open base class that holds context for a card: the hosting activity and fragment, an openSource
 * code defaulting to NO_OPEN_SOURCE, and page tracking data.
 */
package com.miui.personalassistant.picker.core.bean

import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.core.track.pagelocal.PageLocal
import com.miui.personalassistant.picker.fragment.BasicFragment

open class BaseCardExt {
    var picker: PickerHomeActivity? = null
    var fragment: BasicFragment? = null

    var openSource: Int = NO_OPEN_SOURCE
    var pageLocal: PageLocal? = null

    companion object {
        const val NO_OPEN_SOURCE = 0
    }
}
