/*
 * A ConstraintLayout that, while being constructed, replaces its left and right padding with the
 * horizontal title margin named by EditItemDimens. It keeps the top and bottom padding that came
 * from its attributes, because init runs after the superclass constructor has applied them.
 */
package com.miui.personalassistant.maml.edit.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.privonex.task.EditItemDimens

class EditMamlConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // Inside apply, this is the pixel offset, so the same value goes on both sides.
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
