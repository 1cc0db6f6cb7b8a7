package com.miui.personalassistant.picker.business.list

/**
 * Told the type of each accessibility event a view initializes (AccessibilityEvent.getEventType()).
 */
typealias AccessibilityEventTypeCallback = (Int) -> Unit
