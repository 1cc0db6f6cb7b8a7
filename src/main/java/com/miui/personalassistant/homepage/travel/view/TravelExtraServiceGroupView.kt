/*
 * Lays out up to three extra-service slots (start, middle, end) and shows none, one, two or three
 * of them according to a mode code. The delegate's show and hide methods pass that code to
 * TravelBaseView.switchTravelMode, and applyTravelMode adds or removes slot views together with
 * the divider kept in each slot's tag. extraServices and getExtraServiceName read the current
 * travelMode, so their results follow the same mode as the visible slots.
 */
package com.miui.personalassistant.homepage.travel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.travel.track.TravelCardClickArea
import com.miui.personalassistant.travelservice.card.ExtraServiceView
import com.miui.personalassistant.travelservice.card.ExtraServicesCardView as TravelExtraServiceDelegate
import widget.util.ViewExtensions

class TravelExtraServiceGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TravelBaseView(context, attrs), TravelExtraServiceDelegate {

    lateinit var travelExtraServiceStartView: TravelExtraServiceView
    lateinit var travelExtraServiceMiddleView: TravelExtraServiceView
    lateinit var travelExtraServiceEndView: TravelExtraServiceView

    lateinit var travelExtraServiceDividerMiddle: View
    lateinit var travelExtraServiceDividerEnd: View

    override fun hideExtraServices() {
        TravelBaseView.switchTravelMode(this, 301)
    }

    override fun showOneService() {
        TravelBaseView.switchTravelMode(this, 302)
    }

    override fun showTwoServices() {
        TravelBaseView.switchTravelMode(this, 303)
    }

    override fun showThreeServices() {
        TravelBaseView.switchTravelMode(this, 304)
    }

    /**
     * Positions are 1-based: 1 is start, 2 middle, 3 end; any other index gives an empty string,
     * and names are read whether or not the slot is shown.
     */
    fun getServiceNameAt(index: Int): String {
        return when (index) {
            1 -> travelExtraServiceStartView.extraServiceName.text.toString()
            2 -> travelExtraServiceMiddleView.extraServiceName.text.toString()
            3 -> travelExtraServiceEndView.extraServiceName.text.toString()
            else -> ""
        }
    }

    fun getExtraServiceName(): String {
        // Joins the names of the shown slots with "_", for example mode 303 with names "Taxi" and
        // "Hotel" gives "Taxi_Hotel"; 301 or an unknown mode gives "".
        return when (travelMode) {
            304 -> {
                travelExtraServiceStartView.extraServiceName.text
                    .toString() + "_" + travelExtraServiceMiddleView.extraServiceName.text
                    .toString() + "_" + travelExtraServiceEndView.extraServiceName.text
            }
            303 -> {
                travelExtraServiceStartView.extraServiceName.text
                    .toString() + "_" + travelExtraServiceMiddleView.extraServiceName.text
            }
            302 -> {
                travelExtraServiceStartView.extraServiceName.text.toString()
            }
            else -> ""
        }
    }

    override val extraServices: Array<ExtraServiceView> get() {
        // Returns slots in start, middle, end order, sized by the mode: 304 gives three, 303 two,
        // 302 one and any other mode an empty array.
        return when (travelMode) {
            304 -> {
                arrayOf<ExtraServiceView>(
                    travelExtraServiceStartView,
                    travelExtraServiceMiddleView,
                    travelExtraServiceEndView
                )
            }
            303 -> {
                arrayOf<ExtraServiceView>(travelExtraServiceStartView, travelExtraServiceMiddleView)
            }
            302 -> {
                arrayOf<ExtraServiceView>(travelExtraServiceStartView)
            }
            else -> arrayOf<ExtraServiceView>()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        travelExtraServiceStartView = requireViewById(R.id.travel_extra_service_view_start)
        travelExtraServiceMiddleView = requireViewById(R.id.travel_extra_service_view_middle)
        travelExtraServiceEndView = requireViewById(R.id.travel_extra_service_view_end)
        travelExtraServiceDividerMiddle = requireViewById(R.id.travel_extra_service_divider_middle)
        travelExtraServiceDividerEnd = requireViewById(R.id.travel_extra_service_divider_end)
        // The tag ties each slot to the divider before it, which setServiceVisible reads to add or
        // remove both together; the start slot gets no divider here.
        travelExtraServiceMiddleView.tag = travelExtraServiceDividerMiddle
        travelExtraServiceEndView.tag = travelExtraServiceDividerEnd

        travelExtraServiceStartView.clickArea = TravelCardClickArea.START_BUTTON_AREA
        travelExtraServiceMiddleView.clickArea = TravelCardClickArea.MIDDLE_BUTTON_AREA
        travelExtraServiceEndView.clickArea = TravelCardClickArea.RIGHT_BUTTON_AREA
    }

    override fun setOnLongClickListener(listener: OnLongClickListener?) {
        super.setOnLongClickListener(listener)
        // Only views that are children at this moment get the listener, so a slot removed by
        // applyTravelMode at that time is not reached.
        this.children.forEach {
            it.setOnLongClickListener(listener)
        }
    }

    private fun setServiceVisible(
        extraServiceView: TravelExtraServiceView,
        visible: Boolean
    ) {
        // The as? cast gives null unless the tag holds a View, in which case only the slot itself
        // is toggled.
        val divider = extraServiceView.tag as? View
        if (visible) {
            // On show the divider is added before its slot; on hide the slot is removed first,
            // each from whatever parent currently holds it.
            divider?.also { ViewExtensions.addViewIfAbsent(this@TravelExtraServiceGroupView, it) }
            ViewExtensions.addViewIfAbsent(this@TravelExtraServiceGroupView, extraServiceView)
        } else {
            (extraServiceView.parent as? ViewGroup)?.removeView(extraServiceView)
            divider?.also { (it.parent as? ViewGroup)?.removeView(it) }
        }
    }

    // 301 隐藏整个服务区域，302/303/304 分别显示一/二/三个服务
    override fun applyTravelMode(travelMode: Int) {
        // super runs first so travelMode reports the new mode even when 301 returns early.
        super.applyTravelMode(travelMode)
        if (301 == travelMode) {
            ViewExtensions.hideGone(this)
            return
        }
        // Any mode other than 301 makes the group visible; a mode outside 302–304 then leaves the
        // slots as they already are.
        ViewExtensions.showVisible(this)
        when (travelMode) {
            304 -> {
                setServiceVisible(travelExtraServiceStartView, true)
                setServiceVisible(travelExtraServiceMiddleView, true)
                setServiceVisible(travelExtraServiceEndView, true)
            }
            303 -> {
                setServiceVisible(travelExtraServiceStartView, true)
                setServiceVisible(travelExtraServiceMiddleView, true)
                setServiceVisible(travelExtraServiceEndView, false)
            }
            // Removing the middle and end slots also removes their dividers, so only the start
            // slot remains with no divider beside it.
            302 -> {
                setServiceVisible(travelExtraServiceStartView, true)
                setServiceVisible(travelExtraServiceMiddleView, false)
                setServiceVisible(travelExtraServiceEndView, false)
            }
        }
    }
}
