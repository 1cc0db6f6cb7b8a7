/*
 * Shows a small menu at a stored position inside an overlay and tears it down again. onLayout
 * places the menu container at location. A click on either item starts its activity in a new,
 * cleared task before dismissing; a click on the overlay itself only dismisses. Dismissal fades
 * the container out and scales it to zero. The overlay leaves anchorParent once the scale
 * transition finishes.
 */
package com.miui.personalassistant.homepage.travel.view

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import app.bitmaps.RoundRectOutlineProvider
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.page.TravelAssistantActivity
import com.miui.personalassistant.service.travel.page.TravelListActivity
import com.miui.personalassistant.utils.IntentUtils2
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager

class TravelPopupMenu(context: Context, anchorParent: View) : FrameLayout(context, null),
    View.OnClickListener {
    /**
     * Null when the given view is not a ViewGroup, in which case dismiss never removes the menu.
     */
    val anchorParent = anchorParent as? ViewGroup
    var showing = false
    private val allTravelItem: TextView
    private val settingItem: TextView

    val menuContainer: View
    val location = IntArray(2)

    init {
        LayoutInflater.from(context).inflate(R.layout.pa_layout_travel_menu, this)
        val horizonMargin = context.resources
            .getDimensionPixelOffset(R.dimen.pa_widget_menu_text_padding_horizontal)
        val verticalMargin = context.resources
            .getDimensionPixelOffset(R.dimen.pa_widget_menu_text_padding_vertical)
        menuContainer = requireViewById(R.id.travel_menu_container)
        allTravelItem = requireViewById(R.id.travel_menu_all_travel)
        settingItem = requireViewById(R.id.travel_menu_setting)
        menuContainer.outlineProvider = RoundRectOutlineProvider(menuContainer)
        allTravelItem.setOnClickListener(this)
        settingItem.setOnClickListener(this)

        allTravelItem.compoundDrawablePadding = verticalMargin
        settingItem.compoundDrawablePadding = verticalMargin
        // The first item gets a smaller bottom padding than the second, which uses horizonMargin
        // on all four sides.
        allTravelItem.setPadding(
            horizonMargin, horizonMargin, horizonMargin, verticalMargin
        )
        settingItem.setPadding(
            horizonMargin, horizonMargin, horizonMargin, horizonMargin
        )
        setOnClickListener(this)
    }

    /**
     * Returns at once unless showing is true. Clearing it first means a second call during the
     * animation does nothing.
     */
    fun dismiss() {
        if (!showing) return
        showing = false
        // The 200 ms fade and the Folme scale run side by side. Only the scale transition triggers
        // removal.
        ObjectAnimator.ofFloat(menuContainer, View.ALPHA, 1f, 0f).run {
            interpolator = DecelerateInterpolator(1f)
            duration = 200L
            start()
        }
        Folme.useAt(menuContainer)
            .state()
            .to(
                AnimState().add(ViewProperty.SCALE_X, 0f)
                    .add(ViewProperty.SCALE_Y, 0f),
                AnimConfig().apply {
                    setEase(EaseManager.getStyle(-2, 0.95f, 0.35f))
                    addListeners(object : TransitionListener() {
                        // Forwarded so the menu is still removed from anchorParent when the scale
                        // transition is cancelled.
                        override fun onCancel(toTag: Any?) {
                            onComplete(toTag)
                        }

                        override fun onComplete(toTag: Any?) {
                            anchorParent?.removeView(this@TravelPopupMenu)
                        }
                    })
                }
            )
    }

    override fun onClick(v: View?) {
        when (v) {
            allTravelItem -> {
                IntentUtils2.startActivityNewClearTask(
                    context,
                    Intent(context, TravelListActivity::class.java)
                )
            }
            settingItem -> {
                IntentUtils2.startActivityNewClearTask(
                    context,
                    Intent(context, TravelAssistantActivity::class.java)
                )
            }
        }
        // Reached on every click, including item clicks after their activity has been started.
        dismiss()
    }

    /**
     * Only menuContainer is laid out. location is read in this view's coordinates, and the
     * container keeps its measured size.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val x = location[0]
        val y = location[1]
        menuContainer.layout(
            x,
            y,
            x + menuContainer.measuredWidth,
            y + menuContainer.measuredHeight
        )
    }
}
