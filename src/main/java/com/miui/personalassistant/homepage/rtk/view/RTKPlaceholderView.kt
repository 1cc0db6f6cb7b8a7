/*
 * A placeholder view that fills a widget slot: it reports itself as a placeholder that is never
 * visible, with no preview or edit target, and ignores most lifecycle callbacks. After inflation
 * it caches a copy of the current configuration and looks up its text and icon views. setup sizes
 * the layout params from the item's cell span, and setInfo fills in the tip text and may load an
 * icon. On a UI mode change it reapplies its colors, and subclasses may override the icon size and
 * radius.
 */
package com.miui.personalassistant.homepage.rtk.view

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.cell.CellConfig
import app.image.GlideTargetHelper
import app.image.ImageUtil
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.AppWidgetUtils
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.widget.entity.ItemInfo
import widget.WidgetEvent
import widget.WidgetItem2

open class RTKPlaceholderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), WidgetItem2 {
    var currentWidgetId: Int = 0
    /**
     * Set only in onFinishInflate, so onConfigurationChanged must not run before inflation or the
     * lateinit access throws.
     */
    lateinit var configuration: Configuration
    var textView: TextView? = null
    var iconView: ImageView? = null

    /**
     * The item comes from the view tag; a missing tag or one that is not an ItemInfo gives null.
     */
    override fun getItemInfo(): ItemInfo? = getTag() as? ItemInfo

    override fun getWidgetType(): Int = 4

    override fun getBoundsOnScreen(): Rect = Rect()

    override fun getEditIntent(): Intent? = null

    override fun getEditUri(): String = ""

    /**
     * The event is built from currentWidgetId, so setWidgetId must have been called first for it
     * to refer to a real widget.
     */
    override fun getWidgetEvent(): WidgetEvent? = AppWidgetUtils.createWidgetEvent(getWidgetId(), context)

    override fun getPreview(): Bitmap? = null

    override fun getWidgetId(): Int = currentWidgetId

    override fun setWidgetId(widgetId: Int) {
        currentWidgetId = widgetId
    }

    open fun getSkipNextAutoLayoutAnimation(): Boolean = false

    override fun isVisible(): Boolean = false

    override fun isPlaceHolder(): Boolean = true

    override fun onFinishInflate() {
        super.onFinishInflate()
        // A copy is taken so that the later setTo in onConfigurationChanged changes only this
        // cached object, not the one held by the resources.
        configuration = Configuration(getContext().resources.getConfiguration())
        textView = findViewById(R.id.replace_view_text)
        iconView = findViewById(R.id.rtk_replace_icon)
    }

    override fun onVisible() {
    }

    override fun onInvisible() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // diff returns a bitmask of changed fields; only a UI mode change, such as switching
        // between light and dark, triggers recoloring.
        if ((newConfig.diff(configuration) and ActivityInfo.CONFIG_UI_MODE) != 0) {
            context?.let {
                setBackgroundColor(it.getColor(R.color.pa_rtk_placeholder_bg_color))
                textView?.setTextColor(it.getColor(R.color.pa_widget_text_normal))
            }
        }
        // Updated on every call, so the next diff compares against the latest configuration rather
        // than the one from inflation.
        configuration.setTo(newConfig)
    }

    /**
     * Width is spanX * cellWidth. A 4x4 or 4x2 item uses a fixed fold height; any other span, e.g.
     * 2x2, gets 2 * widgetCellHeight.
     */
    override fun setup(params: ViewGroup.LayoutParams, info: ItemInfo) {
        params.width = info.spanX * CellConfig.cellWidth
        val isFoldstyle: Boolean
        if (info == null) {
            Log.e("PlaceholderUtils", "itemInfo is null")
            isFoldstyle = false
        } else {
            isFoldstyle = (info.spanX == 4 && (info.spanY == 4 || info.spanY == 2))
        }
        params.height = if (isFoldstyle) {
            resources.getDimensionPixelOffset(R.dimen.pa_rtk_placeholder_fold_height)
        } else {
            info.spanY * CellConfig.widgetCellHeight
        }
    }

    override fun setSkipNextAutoLayoutAnimation(skip: Boolean) {
    }

    override fun setDrawingCacheStatus(drawingCacheStatus: Boolean) {
    }

    override fun onAdd() {
    }

    override fun onDelete() {
    }

    open fun getPlaceholderIconSize(): Int = getResources().getDimensionPixelSize(R.dimen.pa_rtk_placeholder_icon_width_height)

    open fun getPlaceholderIconRadius(): Int = getResources().getDimensionPixelSize(R.dimen.pa_rtk_placeholder_icon_radius)

    fun setInfo(style: Int, iconUrl: String?, title: String?) {
        DebugLog.logDebug("RTKReplaceHolderView", "setInfo style=" + style + "&&iconUrl=" + iconUrl + "&&title=" + title)
        val tipStr = getResources().getString(R.string.pa_rtk_place_holder_text)
        // With title "News" the text becomes "[News]" followed by the tip; a null or empty title
        // shows the tip alone.
        textView!!.setText(if (!TextUtils.isEmpty(title)) "[" + title + "]" + tipStr else tipStr)
        // Style 1 or an empty URL skips the icon entirely and leaves the icon view's visibility
        // unchanged.
        if (style != 1 && !TextUtils.isEmpty(iconUrl)) {
            val iconSize = getPlaceholderIconSize()
            val radius = getPlaceholderIconRadius()
            val iconView = iconView!!
            // A request is issued only when checkTarget accepts the URL and view, but the icon
            // view is made visible either way.
            if (ImageUtil.checkTarget(iconUrl, iconView)) {
                val request = ImageUtil.buildRequest(iconView.getContext(), iconUrl, radius, iconSize, iconSize, 1F)
                // Tracking is prepared before into() starts the load.
                GlideTargetHelper.prepareLoadTracking(iconView, request)
                request.into(iconView)
            }
            iconView.setVisibility(View.VISIBLE)
        }
    }
}
