/*
 * Builds a reusable title bar. The constructor inflates a fixed layout into this vertical
 * LinearLayout, looks up the back arrow, titles, subtitle and two buttons, and fills them from XML
 * attributes. Views whose attribute text is empty start hidden. setStyle then switches visibility,
 * text size, colour and typeface for one of four layouts. After that, callers change texts,
 * backgrounds and listeners through setters that act directly on the looked-up views and leave
 * visibility alone.
 */
package com.miui.personalassistant.service.base

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.R
import com.miui.personalassistant.views.floating.TitleBarFloatingController
import ui.ext.postWithOffset
import widget.StyleableIds

class FragmentActionBar(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Both typefaces are built from family names held in string resources. NO_BACK uses the
     * regular one and every other style that touches the title uses the light one.
     */
    val miSansTypeface = Typeface.create(context.getString(R.string.pa_font_mi_sans), Typeface.NORMAL)
    val miSansLightTypeface = Typeface.create(context.getString(R.string.pa_font_mi_sans_light), Typeface.NORMAL)
    val titleView: TextView
    val mediumButton: Button
    val centerButton: Button
    val subtitleView: TextView
    val topView: View
    val backView: ImageView
    val centerTitleView: TextView

    enum class Style(value: Int) {
        NORMAL(1), CENTER_TITLE(2), NO_BACK(3), MUL_CHOICE(4)
    }

    companion object {
        const val DEFAULT_STYLE = 0
    }

    init {
        orientation = VERTICAL
        // Attributes are read by position in StyleableIds.attrsGroup1: 0 is the center button
        // text, 1 the medium button text, 2 the style, 3 the subtitle and 4 the title. The array
        // stays open until the recycle at the end of init.
        val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrsGroup1)
        LayoutInflater.from(context).inflate(R.layout.pa_fragment_action_bar, this)

        // A missing attribute becomes an empty string, which hides the view. setStyle runs after
        // these checks and sets titleView visible in NORMAL, NO_BACK and MUL_CHOICE, so its last
        // word wins.
        titleView = findViewById<TextView>(R.id.fab_title)!!.apply {
            text = typedArray.getString(4) ?: ""
            if (text.isEmpty()) {
                visibility = View.GONE
            }
        }

        mediumButton = findViewById<Button>(R.id.fab_medium_button)!!.apply {
            text = typedArray.getString(1) ?: ""
            if (text.isEmpty()) {
                visibility = View.GONE
            }
        }

        centerButton = findViewById<Button>(R.id.fab_center_button)!!.apply {
            text = typedArray.getString(0) ?: ""
            if (text.isEmpty()) {
                visibility = View.GONE
            }
        }

        subtitleView = findViewById<TextView>(R.id.fab_subtitle)!!.apply {
            text = typedArray.getString(3) ?: ""
            if (text.isEmpty()) {
                visibility = View.GONE
            }
        }

        topView = findViewById<View>(R.id.fab_top)!!
        backView = findViewById<ImageView>(R.id.fab_back)!!

        // The centered title reads the same title attribute but is not hidden on empty text. Its
        // visibility is left entirely to setStyle.
        centerTitleView = findViewById<TextView>(R.id.fab_title_center)!!.apply {
            text = typedArray.getString(4) ?: ""
        }

        // Only an Activity context gets a default back action. Otherwise the arrow has no listener
        // until setBackClickListener is called.
        if (context is Activity) {
            backView.setOnClickListener(BackClickListener(context))
            backView.postWithOffset()
        }
        centerTitleView.accessibilityDelegate = EmptyAccessibilityDelegate()
        titleView.accessibilityDelegate = EmptyAccessibilityDelegate()
        subtitleView.accessibilityDelegate = EmptyAccessibilityDelegate()
        // A value of 0 means no style attribute and falls back to NORMAL. Values 1 to 4 map to
        // Style entries by declaration order minus one, so 2 gives values()[1], which is
        // CENTER_TITLE. Any other value indexes outside the array and throws.
        val styleType = typedArray.getInt(2, DEFAULT_STYLE)
        if (styleType != DEFAULT_STYLE) {
            setStyle(Style.values()[styleType - 1])
        } else {
            // default style
            setStyle(Style.NORMAL)
        }

        typedArray.recycle()
    }

    /**
     * The bar's back and buttons take the floating look while [scrollView] is scrolled, until
     * [owner] is destroyed.
     */
    fun attachScrollView(scrollView: View, owner: LifecycleOwner) {
        // The listed views are the ones the controller restyles, so the subtitle and both titles
        // are not affected.
        TitleBarFloatingController.attach(owner, scrollView, listOf(backView, mediumButton, centerButton))
    }

    fun setBackClickListener(listener: OnClickListener) {
        backView.run {
            setOnClickListener(listener)
            // Called again after replacing the listener, matching what init does for the default
            // back action.
            postWithOffset()
        }
    }

    fun setBackResource(resId: Int) {
        backView.setImageResource(resId)
    }

    fun setCenterButtonBackground(resId: Int) {
        centerButton.setBackgroundResource(resId)
    }

    fun setCenterButtonClickListener(listener: OnClickListener) {
        centerButton.setOnClickListener(listener)
    }

    /**
     * Setting text does not change visibility, so a button hidden in init because its attribute
     * text was empty stays GONE.
     */
    fun setCenterButtonText(value: String) {
        centerButton.text = value
    }

    fun setCenterButtonTextColor(textColor: Int) {
        centerButton.setTextColor(textColor)
    }

    fun setMediumButtonBackground(resId: Int) {
        mediumButton.setBackgroundResource(resId)
    }

    fun setMediumButtonClickListener(listener: OnClickListener) {
        mediumButton.setOnClickListener(listener)
    }

    fun setMediumButtonText(value: String) {
        mediumButton.text = value
    }

    fun setMediumButtonTextColor(color: Int) {
        mediumButton.setTextColor(color)
    }

    /**
     * Each branch sets only some views, so anything it skips keeps its state from init or an
     * earlier call. NO_BACK leaves centerButton alone, MUL_CHOICE leaves centerTitleView and
     * topView, and CENTER_TITLE keeps the previous title size. getDimension returns pixels, which
     * is why sizes are applied with COMPLEX_UNIT_PX.
     */
    fun setStyle(v: Style) {
        when (v) {
            Style.NORMAL -> {
                titleView.visibility = VISIBLE
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.pa_fab_title_text_size))
                titleView.setTextColor(context.getColor(R.color.pa_miuix_on_surface))
                titleView.typeface = miSansLightTypeface
                centerTitleView.visibility = View.GONE
                backView.visibility = VISIBLE
                topView.visibility = VISIBLE
                centerButton.visibility = View.GONE
            }

            Style.NO_BACK -> {
                titleView.visibility = VISIBLE
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.pa_fab_title_no_arrow_text_size))
                titleView.setTextColor(context.getColor(R.color.pa_miuix_on_surface))
                titleView.typeface = miSansTypeface
                centerTitleView.visibility = View.GONE
                backView.visibility = View.GONE
                topView.visibility = View.GONE
            }

            Style.CENTER_TITLE -> {
                titleView.visibility = View.GONE
                titleView.setTextColor(context.getColor(R.color.pa_miuix_on_surface))
                titleView.typeface = miSansLightTypeface
                centerTitleView.visibility = VISIBLE
                backView.visibility = VISIBLE
                topView.visibility = VISIBLE
                centerButton.visibility = View.GONE
            }

            Style.MUL_CHOICE -> {
                titleView.visibility = VISIBLE
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.pa_fab_title_text_size))
                titleView.setTextColor(context.getColor(R.color.pa_miuix_on_surface))
                titleView.typeface = miSansLightTypeface
                backView.visibility = VISIBLE
                centerButton.visibility = VISIBLE
            }
        }
    }

    /**
     * Takes a string resource id. setSubtitle below takes literal text. Neither makes a subtitle
     * hidden in init visible.
     */
    fun setSubTitle(resourceId: Int) {
        subtitleView.setText(resourceId)
    }

    fun setSubtitle(value: String) {
        subtitleView.text = value
    }

    /**
     * Both title views get the text, so a later switch between CENTER_TITLE and the other styles
     * shows the same title.
     */
    fun setTitle(value: String) {
        titleView.text = value
        centerTitleView.text = value
    }

    /**
     * Wrapping the bitmap with the button's resources gives the drawable the display density it
     * uses for scaling.
     */
    fun setCenterButtonBackground(bitmap: Bitmap) {
        centerButton.background = BitmapDrawable(centerButton.resources, bitmap)
    }

    fun setCenterButtonText(resId: Int) {
        centerButton.setText(resId)
    }

    fun setMediumButtonBackground(bitmap: Bitmap) {
        mediumButton.background = BitmapDrawable(mediumButton.resources, bitmap)
    }

    fun setMediumButtonText(resId: Int) {
        mediumButton.setText(resId)
    }

    fun setCenterButtonBackground(drawable: Drawable) {
        centerButton.background = drawable
    }

    fun setMediumButtonBackground(drawable: Drawable) {
        mediumButton.background = drawable
    }

    fun setTitle(textId: Int) {
        titleView.setText(textId)
        centerTitleView.setText(textId)
    }
}
