/*
 * Adds nothing to BaseWidgetProvider; it only restricts T to non-null types.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider

abstract class BaseMiteTroWidgetProvider<T : Any> : BaseWidgetProvider<T>()
