/*
 * Base for bottom-sheet content holders. bindViews looks up the shared title bar, close and save
 * icons, title text and content container from the sheet view, then sets the title bar's top
 * margin according to device size. Subclasses add their own content after calling super, which
 * @CallSuper requires because they rely on these fields.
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
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.ViewUtil
import widget.util.setSafeClickListener

internal abstract class SheetContentHolder(protected val activity: FragmentActivity) : ContentBinder {
    protected val layoutInflater: LayoutInflater by lazy { activity.layoutInflater }

    /**
     * Each view field is set only by bindViews through its private setter, and stays null before
     * that call or when its id is absent from the view.
     */
    protected var titleLayout: FrameLayout? = null
        private set
    protected var closeIcon: ImageView? = null
        private set
    protected var saveIcon: ImageView? = null
        private set
    protected var titleText: TextView? = null
        private set
    protected var contentContainer: FrameLayout? = null
        private set
    var listener: BottomSheetHost<*>? = null

    @CallSuper
    override fun bindViews(view: View) {
        titleLayout = view.findViewById(R.id.layout_title)
        closeIcon = view.findViewById(R.id.iv_close)
        saveIcon = view.findViewById(R.id.iv_save)
        titleText = view.findViewById(R.id.tv_title)
        contentContainer = view.findViewById(R.id.content_container)

        closeIcon?.contentDescription = view.context.getString(R.string.pa_cancel)
        closeIcon?.setSafeClickListener(PickerClickListener(this@SheetContentHolder, 0))
        saveIcon?.contentDescription = view.context.getString(R.string.pa_widget_accept_description)

        // Large devices take the top margin from the floating dimen and return early; all other
        // devices get a top margin of 0 px.
        if (DeviceUtil2.isLargeDevice()) {
            ViewUtil.setMarginsRes(
                titleLayout,
                -1,
                R.dimen.pa_travel_manual_sheet_station_titlebar_margin_top_for_floating,
                -1,
                -1
            )
            return
        }

        ViewUtil.setMarginPixels(titleLayout, -1, 0, -1, -1)
    }
}
