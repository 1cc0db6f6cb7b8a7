/*
 * A FrameLayout that, at construction, sets equal left and right padding from the EditItemDimens
 * horizontal title margin. The top and bottom padding already applied from its attributes stay
 * unchanged.
 */
package com.miui.personalassistant.maml.edit.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.privonex.task.EditItemDimens

class EditMamlFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        context.resources.getDimensionPixelOffset(EditItemDimens.getTitleMarginHorizontal()).apply {
            setPadding(
                this,
                paddingTop,
                this,
                paddingBottom
            )
        }
    }
}
