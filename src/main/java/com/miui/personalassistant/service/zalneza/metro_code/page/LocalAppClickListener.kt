package com.miui.personalassistant.service.zalneza.metro_code.page

/**
 * A tap on an installed app's radio button: the row's position goes to the user-select handler.
 */
class LocalAppClickListener(private val activity: MetroCodeSoftwareSelectActivity) : (Int) -> Unit {
    override fun invoke(position: Int) {
        MetroCodeUserSelectListener(activity).invoke(position)
    }
}
