/*
 * Declares a factory that builds an editing view for a given config target, possibly returning
 * null.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.content.Context
import android.view.View

interface EditViewFactory {
    fun createEditView(context: Context, editTarget: EditConfigTarget): View?
}
