/*
 * Passes window insets on to the FrameLayout with the top system-bar inset removed, so content can
 * reach under the top bar while keeping its left, right and bottom insets.
 */
package com.miui.personalassistant.service.travel.views

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

class CustomFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    override fun onApplyWindowInsets(insets: WindowInsets?): WindowInsets? {
        insets?.let {
            val currentInsets = WindowInsetsCompat.toWindowInsetsCompat(it, this)
            val typeMask = WindowInsetsCompat.Type.systemBars()

            // Only system-bar insets are read. The object rebuilt below starts from an empty
            // builder, so it holds just these values with top set to 0, and the return inside also
            // exits the whole method.
            val systemBarInsets = currentInsets.getInsets(typeMask)
            val left = systemBarInsets.left
            val right = systemBarInsets.right
            val bottom = systemBarInsets.bottom

            // Drop the top system bar inset, keep the other sides
            WindowInsetsCompat.Builder()
                .setInsets(typeMask, Insets.of(left, 0, right, bottom))
                .build()
                .toWindowInsets().also { newInsets ->
                    return super.onApplyWindowInsets(newInsets)
                }
        }
        // Reached only when insets is null.
        return super.onApplyWindowInsets(insets)
    }
}
