/*
 * Abstract base for sheet content with a title bar (close and save icons, a title) above a content
 * frame. Subclasses must call super in initViews first, since that call finds the views, sets
 * accessibility text, wires the close tap and sets the title bar's top margin for floating
 * windows; only after that can inflateContent place a layout into the container.
 */
package com.miui.personalassistant.service.travel.views

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import com.miui.personalassistant.R
import com.miui.personalassistant.maml.edit.EditClickListener
import com.miui.personalassistant.utils.LayoutUtils
import com.miui.personalassistant.utils.ScreenUtils
import clickutils.setClickListener

abstract class TitleCompatSheetContentHolder(
    val activity: Activity
) : SheetContent {

    var layoutTitle: FrameLayout? = null
    var ivClose: ImageView? = null
    var ivSave: ImageView? = null
    var tvTitle: TextView? = null
    var contentContainer: FrameLayout? = null

    /**
     * The inflater is fetched from the activity only when first used.
     */
    private val inflater: LayoutInflater by lazy {
        activity.layoutInflater
    }

    var listener: OnSheetClosedListener? = null

    /**
     * Declared final and empty, so subclasses cannot add teardown here.
     */
    final override fun onDestroy() {
    }

    @CallSuper
    override fun initViews(view: View) {
        layoutTitle = view.findViewById(R.id.layout_title)
        ivClose = view.findViewById(R.id.iv_close)
        ivSave = view.findViewById(R.id.iv_save)
        tvTitle = view.findViewById(R.id.tv_title)
        contentContainer = view.findViewById(R.id.content_container)
        ivClose?.contentDescription = view.context.getString(R.string.pa_cancel)
        ivClose?.setClickListener(EditClickListener(this, 2))
        ivSave?.contentDescription = view.context.getString(R.string.pa_widget_accept_description)
        // The title bar needs an extra top margin when shown in a floating window
        if (ScreenUtils.isFloatingWindow()) {
            LayoutUtils.setMarginsDimen(
                layoutTitle, -1,
                R.dimen.pa_travel_manual_sheet_station_titlebar_margin_top_for_floating, -1, -1
            )
        } else {
            LayoutUtils.setMargins(layoutTitle, -1, 0, -1, -1)
        }
    }

    fun inflateContent(resId: Int): View {
        // Because attachToRoot is true, this returns contentContainer rather than the inflated
        // root; if contentContainer is still null, it returns the inflated view itself.
        return inflater.inflate(resId, contentContainer, true)
    }


}
