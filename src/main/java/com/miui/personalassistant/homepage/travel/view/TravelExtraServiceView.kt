/*
 * Shows one travel service as an icon beside its name, inflated into a horizontal, centered row.
 * The ume-flight properties return the same container, icon and name as the service properties, so
 * either interface drives the same views. Showing or hiding acts on the icon only and leaves the
 * name in place.
 */
package com.miui.personalassistant.homepage.travel.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.travelcard.TravelCardClickWrapper
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.travel.track.TravelCardClickArea
import com.miui.personalassistant.travelservice.card.ExtraServiceView
import ui.ext.setGone
import ui.ext.setVisible
import widget.StyleableIds

class TravelExtraServiceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TravelBaseView(context, attrs), ExtraServiceView {

    private val extraServiceIcon: TrackableImageView
    val extraServiceName: TextView

    /**
     * Read only when setOnClickListener runs. The wrapper captures the value at that moment, so it
     * must be assigned before the listener is set, and later changes do not reach an existing
     * wrapper.
     */
    var clickArea = TravelCardClickArea.UNKNOWN

    //包含了ServiceIcon和ServiceName
    override val serviceContainer: View
        get() = this
    override val serviceIconView: ImageView
        get() = extraServiceIcon
    override val serviceNameView: TextView
        get() = extraServiceName
    override val umeFlightRootView: View
        get() = serviceContainer
    override val umeFlightIconView: ImageView
        get() = serviceIconView
    override val umeFlightNameView: TextView
        get() = serviceNameView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.pa_layout_travel_service_view, this)
        extraServiceIcon = requireViewById(R.id.travel_extra_service_icon)
        extraServiceName = requireViewById(R.id.travel_extra_service_name)

        // Index 0 of attrsGroup10 is read as a drawable resource id. A missing attribute yields 0,
        // which setServiceIcon ignores, so the layout's own icon stays.
        context.obtainStyledAttributes(attrs, StyleableIds.attrsGroup10).apply {
            setServiceIcon(getResourceId(0, 0))
        }.recycle()
    }

    /**
     * Re-applies the icon's current resource and re-reads the text color from the context, so both
     * are resolved against the present resources. A current id of 0 leaves the icon untouched.
     */
    fun refreshResources() {
        extraServiceIcon.apply {
            if (currentResourceId != 0) setImageResource(currentResourceId)
        }
        extraServiceName.apply {
            setTextColor(context.getColor(R.color.pa_travel_extra_flight_text_color))
        }
    }

    override fun showService() {
        extraServiceIcon.setVisible()
    }

    override fun hideService() {
        extraServiceIcon.setGone()
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        super.setOnClickListener(TravelCardClickWrapper(l, clickArea))
    }

    fun setServiceIcon(resId: Int) {
        if (resId != 0) {
            extraServiceIcon.setImageResource(resId)
        }
    }

    override fun setUmeServiceIconVisible(visible: Boolean) {
        if (visible) {
            showService()
        } else {
            hideService()
        }
    }
}
