package com.miui.personalassistant.service.travel.page

/**
 * A save asked for from the manual-entry page's title bar, carrying the page that asked.
 */
class SaveAction(@JvmField val activity: AllaDorActivity)
