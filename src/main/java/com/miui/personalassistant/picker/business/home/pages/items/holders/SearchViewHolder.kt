/*
 * Base holder for search-result rows. It gives its subclasses touch feedback on views, access to
 * the fragment and open source held by the extension, and accessibility text. Four format strings
 * are loaded once from resources when the holder is built, and the open source picks which one
 * labels a preview.
 */
package com.miui.personalassistant.picker.business.home.pages.items.holders

import android.text.TextUtils
import android.view.View
import app.picker.card3.RecyclerItemHolder as BannerCardBinder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.PickerSearchExtension
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.repository.response.SearchResponse
import com.miui.personalassistant.utils.ViewAnimUtils
import miuix.animation.ITouchStyle

abstract class SearchViewHolder(itemView: View) :
    BannerCardBinder<List<SearchResponse.MatchInfo>, PickerSearchExtension>(itemView) {
    /**
     * Null entries are skipped, and each other view gets the single-view touch setup.
     */
    fun applyTouchAnimationTo(vararg views: View?) {
        if (views.isEmpty()) {
            return
        }
        for (view in views) {
            if (view != null) {
                applyTouchAnimationTo(view)
            }
        }
    }

    fun getCurrentFragment(): BasicFragment? {
        return extension?.currentFragment
    }

    fun getOpenSource(): Int {
        // Falls back to 1, the value that selects the assistant format, when no extension is set.
        return extension?.openSource ?: 1
    }

    open fun previewBindContentDescription(poster: View?, widgetName: String?) {
        if (poster != null) {
            var desc: String? = widgetName
            if (widgetName == null) {
                desc = ""
            }

            // Open source 1 uses the assistant format, 2 the home format, and any other value the
            // third-party one. For example, open source 3 with the name Clock fills the
            // third-party format with Clock.
            val format: String = when (getOpenSource()) {
                1 -> {
                    formatToAssistant
                }

                2 -> {
                    formatToHome
                }

                else -> {
                    formatToThirdPart
                }
            }

            // An empty format leaves the view's existing description untouched.
            if (!TextUtils.isEmpty(format)) {
                poster.contentDescription = String.format(format, desc)
            }
        }
    }

    fun previewBindGroupItemContentDescription(
        poster: View?,
        widgetName: String?,
        widgetDesc: String?
    ) {
        if (poster != null) {
            var name: String? = widgetName
            if (widgetName == null) {
                name = ""
            }

            val format: String = formatForWidgetGroupItem

            if (!TextUtils.isEmpty(format)) {
                // The name goes in as the first format argument and widgetDesc as the second,
                // unchanged.
                poster.contentDescription = String.format(format, name, widgetDesc)
            }
        }
    }

    fun applyTouchAnimationTo(view: View?) {
        if (view == null) {
            return
        }
        // A touch style cached in the view's tag is reused; otherwise a new one is set up. Both
        // paths pass 0.9f.
        val touchStyle = view.getTag(R.id.pa_tag_touch_style)
        if (touchStyle is ITouchStyle) {
            ViewAnimUtils.applyTouchStyle(view, touchStyle, 0.9f)
        } else {
            ViewAnimUtils.setupTouchStyle(view, 0.9f)
        }
    }

    private var formatToAssistant: String
    private var formatToHome: String
    private var formatToThirdPart: String
    private var formatForWidgetGroupItem: String

    init {
        val resources = context.resources
        formatToAssistant =
            resources.getString(R.string.pa_accessibility_picker_widget_item_add_to_minus_desktop)
        formatToHome = resources.getString(R.string.pa_accessibility_picker_widget_item_add_to_desktop)
        formatToThirdPart = resources.getString(R.string.pa_accessibility_picker_widget_item_add_to_third)
        formatForWidgetGroupItem =
            resources.getString(R.string.pa_accessibility_picker_widget_group_item)
    }
}
