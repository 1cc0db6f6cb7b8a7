/*
 * A text view that overwrites the start margin every time its layout params are set, choosing the
 * margin from the screen flags in EditItemDimens.
 */
package com.miui.personalassistant.maml.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.miui.personalassistant.R
import app.privonex.task.EditItemDimens

class EditMamlTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // Only MarginLayoutParams are changed; other params pass through untouched. The passed-in
        // object itself is modified.
        if (params is ViewGroup.MarginLayoutParams) {
            // The first matching case wins. A large screen gets the large margin even when it is
            // also a tablet with preview enabled. A tablet with preview enabled gets the preview
            // margin. Everything else gets the default margin.
            params.marginStart = context.resources.getDimensionPixelOffset(
                if (EditItemDimens.isLargeScreen)
                    R.dimen.pa_edit_item_title_margin_horizontal_large
                else if (EditItemDimens.isTablet && EditItemDimens.isPreviewEnabled)
                    R.dimen.pa_edit_item_title_margin_horizontal_preview
                else R.dimen.pa_edit_item_title_margin_horizontal
            )
        }
        super.setLayoutParams(params)
    }
}
