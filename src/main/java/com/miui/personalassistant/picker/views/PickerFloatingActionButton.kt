/*
 * Builds a fixed-size square button with a shadow and a centred send icon. Corner radius,
 * elevation and spot shadow color come from resources, an optional background comes from the
 * styled attributes, and clicks go through a Folme touch animation. The icon starts as the light
 * variant and onFinishInflate switches it to the dark one in dark mode, so only buttons inflated
 * from XML follow the theme.
 */
package com.miui.personalassistant.picker.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.DisplayUtil
import com.miui.personalassistant.views.ShadowFrameLayout
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import widget.StyleableIds

class PickerFloatingActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ShadowFrameLayout(context, attrs) {

    val icon = ImageView(context)

    val backgroundResId: Int

    init {
        setCornerRadius(resources.getDimension(R.dimen.pa_picker_main_floating_btn_size))
        setTranslationZ(resources.getDimension(R.dimen.pa_picker_main_floating_btn_translation_z))
        setOutlineSpotShadowColor(ContextCompat.getColor(context, R.color.pa_black_35))

        val typedArray: TypedArray = context.obtainStyledAttributes(
            attrs,
            StyleableIds.attrsGroup3
        )
        typedArray.getResourceId(1, 0)
        // A zero id means the attribute was not set, and the inherited background is then left
        // unchanged.
        backgroundResId = typedArray.getResourceId(0, 0)
        typedArray.recycle()

        addView(
            icon,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        // The icon is kept out of accessibility, leaving the button itself as the node that
        // services see.
        icon.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        if (backgroundResId != 0) background = ContextCompat.getDrawable(context, backgroundResId)

        icon.setImageResource(R.drawable.miuix_action_icon_send_light)
    }

    override fun onFinishInflate() {
        icon.setImageResource(
            if (DisplayUtil.isDarkMode(context)) R.drawable.miuix_action_icon_send_dark else R.drawable.miuix_action_icon_send_light
        )
        super.onFinishInflate()
    }

    /**
     * Both dimensions are forced to exactly the configured button size, whatever specs the parent
     * passes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpec = MeasureSpec.makeMeasureSpec(
            resources.getDimensionPixelOffset(R.dimen.pa_picker_main_floating_btn_size),
            MeasureSpec.EXACTLY
        )
        super.onMeasure(widthSpec, widthSpec)
    }

    fun setFabOnClickListener(clickListener: OnClickListener?) {
        Folme.useAt(this).touch().handleTouchOf(this, clickListener, AnimConfig())
    }
}
