package com.miui.personalassistant.service.base

import android.view.View

/**
 * The action bar's title views take the platform's default accessibility handling and add
 * nothing to it (no role, no extra actions).
 */
class EmptyAccessibilityDelegate : View.AccessibilityDelegate()
