/*
 * Base for bottom-sheet content holders. When the sheet's view is ready, onContentReady looks up
 * the shared title bar, close and save buttons, and content container. It then wires the close
 * button's debounced click, sets accessibility labels, and picks the title bar's top margin by
 * device size. Subclasses call super first, then fill contentContainer using the lazily created
 * inflater.
 */
package com.miui.personalassistant.service.travel.views

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity
import com.miui.personalassistant.R
import com.miui.personalassistant.service.express.view.ExpressClickListener
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.ViewUtils2
import com.miui.personalassistant.utils.click.ClickUtils

abstract class BaseSheetHolder(
    val activity: FragmentActivity,
) : SheetContentCallback {
    /**
     * Resolved once, on first read, through LayoutInflaterProvider, and then cached.
     */
    val inflater: Lazy<LayoutInflater> = lazy(LayoutInflaterProvider(this))

    var pageHolder: BottomSheetController<*>? = null
    var titleLayout: FrameLayout? = null
    var titleView: TextView? = null
    var closeButton: ImageView? = null
    var saveButton: ImageView? = null
    var contentContainer: FrameLayout? = null

    /**
     * Subclasses must call this before using the fields below, because it assigns them. Each field
     * stays null if the view lacks that id, which is why every use goes through a safe call.
     */
    @CallSuper
    override fun onContentReady(view: View) {
        titleLayout = view.findViewById(R.id.layout_title)
        closeButton = view.findViewById(R.id.iv_close)
        saveButton = view.findViewById(R.id.iv_save)
        titleView = view.findViewById(R.id.tv_title)
        contentContainer = view.findViewById(R.id.content_container)
        closeButton?.contentDescription = view.context.getString(R.string.pa_cancel)
        closeButton?.let { ClickUtils.setDebouncedOnClickListener(ExpressClickListener(this, 1), it) }
        saveButton?.contentDescription = view.context.getString(R.string.pa_widget_accept_description)
        // On a large pad the title bar's top margin comes from a dimension resource; on other
        // devices its top margin is set to 0 pixels.
        if (DeviceUtils2.isLargePad()) {
            ViewUtils2.setMarginsRes(
                titleLayout,
                -1, R.dimen.pa_travel_manual_sheet_station_titlebar_margin_top_for_floating, -1, -1
            )
        } else {
            ViewUtils2.setMarginPixels(titleLayout, -1, 0, -1, -1)
        }
    }
}
