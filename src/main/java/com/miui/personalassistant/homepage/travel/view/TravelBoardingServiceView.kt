/*
 * Builds a vertical boarding-service row from an inflated layout that holds a content line, a name
 * line and a struck-through line for superseded content, and exposes them through the
 * BoardingServiceView properties. The service getters and the UME-flight getters return the same
 * two TextViews, so a write through either pair lands on one view. The init block has to bind the
 * views before setInfoGravity can run, so the gravity override waits on inflateFinished and init
 * applies the gravity itself at the end.
 */
package com.miui.personalassistant.homepage.travel.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.card.BoardingServiceView
import widget.util.hideGone
import widget.util.showVisible
import widget.StyleableIds

class TravelBoardingServiceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TravelBaseView(context, attrs), BoardingServiceView {

    private val serviceContentView2: TextView
    val serviceInvalidContentView: TextView
    private val serviceNameView2: TextView

    override val serviceContentView: TextView get() {
        return serviceContentView2
    }

    override val serviceNameView: TextView get() {
        return serviceNameView2
    }

    override val umeFlightContentView: TextView get() {
        return serviceContentView2
    }

    override val umeFlightNameView: TextView get() {
        return serviceNameView2
    }

    init {
        orientation = VERTICAL

        LayoutInflater.from(context).inflate(
            R.layout.pa_layout_travel_boarding_info_view,
            this
        )

        serviceContentView2 = requireViewById(R.id.travel_boarding_service_content)
        // Marks the content view as selected, which is the state a TextView needs before marquee
        // scrolling will run.
        with(serviceContentView2) { isSelected = true }
        serviceInvalidContentView = requireViewById(R.id.travel_boarding_service_invalid_content)
        serviceNameView2 = requireViewById(R.id.travel_boarding_service_name)

        with(serviceInvalidContentView) {
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        with(
            context.obtainStyledAttributes(
                attrs,
                StyleableIds.attrsGroup11
            )
        ) {
            // Reads the group's first attribute as a string; a missing value gives null, and
            // setDeprecateContent then hides the line.
            setDeprecateContent(getString(0))
            recycle()
        }
        // Gravity set during super construction was skipped because the views did not exist yet,
        // so it is applied again here.
        setInfoGravity(gravity)
    }

    override fun setGravity(gravity: Int) {
        super.setGravity(gravity)
        // The super constructor may call this before the child views exist
        if (inflateFinished) {
            setInfoGravity(gravity)
        }
    }

    /**
     * Only the content and name lines follow gravity; the struck-through line keeps the gravity
     * from its layout.
     */
    private fun setInfoGravity(gravity: Int) {
        serviceContentView2.setGravity(gravity)
        serviceNameView2.setGravity(gravity)
    }

    fun updateTextColors() {
        serviceInvalidContentView.setTextColor(context.getColor(R.color.pa_travel_large_text_color))
        serviceNameView2.setTextColor(
            context.getColor(
                R.color.pa_travel_small_text_color
            )
        )
        // umeFlightContentView returns serviceContentView2, so this call colours the main content
        // line.
        umeFlightContentView.setTextColor(
            context.getColor(
                R.color.pa_travel_large_text_color
            )
        )
    }

    fun setDeprecateContent(deprecateContent: String?) {
        serviceInvalidContentView.let {
            if (deprecateContent.isNullOrEmpty()) {
                it.hideGone()
            } else {
                it.showVisible()
                it.text = deprecateContent
            }
        }
    }
}
