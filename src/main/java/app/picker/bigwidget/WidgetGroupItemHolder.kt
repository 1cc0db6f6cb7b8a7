/*
 * Binds one row of an app or suit search result, showing its icon, name and widget count, and
 * turns a tap on its content area into navigation plus tracking. initViews must run before
 * anything else, because it fills the lateinit views and the accessibility format string.
 * bindEntity then takes the first expand content of a SearchAppEntity or SearchSuitEntity, stores
 * it, and passes its fields to bindContent. onClick later switches on that stored content, using
 * the owning CardViewHolder's extension for the fragment, open source and tracking route.
 */
package app.picker.bigwidget

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.target.ViewTarget
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.bean.cards.SearchSuitEntity
import com.miui.personalassistant.picker.bean.content.SearchAppContentEntity
import com.miui.personalassistant.picker.bean.content.SearchSuitContentEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.business.stackedit.fragment.PickerStackAddFragment
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.picker.util.PickerNavigator
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource
import com.miui.personalassistant.utils.DebugLog
import picker.track.SearchAppTrack
import app.track2.TrackReporter
import picker.tracker.PickerTracker
import app.image.ImageUtil
import app.listener2.CardViewHolder
import ui.ext.setDebouncedOnClickListener

import miuix.flexible.view.HyperCellLayout
import miuix.theme.token.MaterialDayNightToken

/**
 * Has no view of its own: the owning CardViewHolder's extension decides the styling, the
 * navigation target and which tracker runs.
 */
@ReferenceResource
class WidgetGroupItemHolder(
    val cardViewHolder: CardViewHolder<*, CardExtension>
) : View.OnClickListener {
    lateinit var itemView: View

    lateinit var itemContent: HyperCellLayout //内容

    lateinit var iconView: ImageView

    lateinit var titleView: TextView

    lateinit var mountView: TextView //挂载数量

    var context: Context? = null //上下文

    var resources: Resources? = null //资源

    /**
     * 图标加载侦听
     */
    var glideTarget: ViewTarget<ImageView, Bitmap>? = null

    var card: Card? = null
    var entity: Any? = null
    /**
     * Set by bindEntity to an AppExpandContent or SuitExpandContent, and onClick dispatches on its
     * type. A bind that finds no content leaves the old value in place.
     */
    var expandContent: Any? = null

    /**
     * Filled in initViews, and empty when resources are null. An empty format makes bindContent
     * skip the content description.
     */
    lateinit var widgetCountContentFormat: String

    fun initViews(itemView: View) {
        this.itemView = itemView

        itemContent = itemView.findViewById(R.id.layout_item_content)

        iconView = itemView.findViewById(R.id.iv_icon)
        titleView = itemView.findViewById(R.id.tv_name)
        mountView = itemView.findViewById(R.id.tv_mount)

        itemView.findViewById<ImageView>(R.id.iv_more)

        context = itemView.getContext()
        resources = itemView.getResources()

        widgetCountContentFormat =
            resources?.getString(R.string.pa_accessibility_picker_widget_group_item) ?: ""

        // Only taps on the content area, not the whole itemView, reach onClick, and they go
        // through the debounce wrapper.
        setDebouncedOnClickListener(this, itemContent)
    }

    /**
     * Returns true only for a SearchAppEntity or SearchSuitEntity whose non-empty content list has
     * a first item with expandContent. card and entity are stored even when it returns false.
     * Suits pass a null local icon, so their icon always comes from the URL.
     */
    fun bindEntity(card: Card, entity: Any): Boolean {
        this.card = card
        this.entity = entity
        if (entity is SearchAppEntity) {
            entity.cardContentList?.takeIf { it.isNotEmpty() }?.get(0)?.expandContent?.let {
                expandContent = it
                bindContent(it.localAppIcon, it.appIcon, it.appName, it.amount)
                return true
            }
        } else if (entity is SearchSuitEntity) {
            entity.cardContentList?.takeIf { it.isNotEmpty() }?.get(0)?.expandContent?.let {
                expandContent = it
                bindContent(null, it.iconUrl, it.abilityName, it.amount)
                return true
            }
        }
        return false
    }

    fun bindContent(
        localIcon: Drawable?, iconUrl: String?, displayName: String?,
        widgetCount: Int
    ) {
        // Clears a load from the previous bind that is still running, so its result does not land
        // in this reused ImageView. glideTarget is reset only when it held a request.
        if (glideTarget != null) {
            val request = glideTarget!!.request
            if (request != null) {
                if (request.isRunning) {
                    //只有加载未完成才clear
                    request.clear()
                }
                glideTarget = null
            }
        }
        // A local drawable wins over the URL. With neither, the icon is made INVISIBLE, so it
        // still keeps its space in the layout.
        if (localIcon != null || (!iconUrl.isNullOrEmpty())) {
            iconView.visibility = View.VISIBLE
            if (localIcon != null) {
                iconView.setImageDrawable(localIcon)
            } else {
                val token: MaterialDayNightToken = HyperMaterialUtil.hyperMaterialToken
                // The stream placeholder drawable is passed for both drawable arguments. The
                // returned target is kept so the next bind can cancel it.
                glideTarget = ImageUtil.loadResourceInto(0,
                    R.drawable.pa_picker_ic_stream_placeholder, R.drawable.pa_picker_ic_stream_placeholder, iconView, iconUrl!!)
            }
        } else {
            iconView.visibility = View.INVISIBLE
        }
        val fragment: BasicFragment? = cardViewHolder.extension?.fragment
        if (!displayName.isNullOrEmpty()) {
            titleView.visibility = View.VISIBLE
            // The special font and colour apply only on the stack-add page. Other pages keep the
            // styling from the layout.
            if (fragment is PickerStackAddFragment) {
                titleView.typeface = Typeface.create(context?.getString(R.string.pa_font_mi_sans), Typeface.NORMAL)
                context?.let {
                    titleView.setTextColor(it.getColor(R.color.pa_text_color_light_black_100_night_white_90))
                }
            }
            titleView.text = displayName
        } else {
            titleView.visibility = View.INVISIBLE
        }

        val cardExtension = cardViewHolder.extension
        val fragment1 = cardExtension?.fragment
        // For example, a widgetCount of 3 picks the plural form for 3 with 3 inserted. A count of
        // 0 or less, or null resources giving an empty string, hides the view with GONE, which
        // removes its space.
        if (widgetCount > 0) {
            val countText = resources?.getQuantityString(R.plurals.pa_picker_app_list_widget_count, widgetCount, widgetCount) ?: ""
            if (countText.isNotEmpty()) {
                mountView.visibility = View.VISIBLE
                if (fragment1 is PickerStackAddFragment) {
                    mountView.typeface = Typeface.create(context?.getString(R.string.pa_font_mi_sans_regular), Typeface.NORMAL)
                    context?.let {
                        mountView.setTextColor(it.getColor(R.color.pa_text_color_light_black_40_night_white_40))
                    }
                }
                mountView.text = countText
            } else {
                mountView.visibility = View.GONE
            }
        } else {
            mountView.visibility = View.GONE
        }
        // The description uses the raw name and count even when those views are hidden. For
        // example, a null name with count 0 formats with "" and "0".
        val view = itemView
        val str1 = displayName ?: ""
        val str2 = widgetCount.toString()
        if (widgetCountContentFormat.isEmpty()) return
        view.contentDescription = String.format(widgetCountContentFormat, str1, str2)
    }

    /**
     * Only the two expand content types react to a tap, so a null or other content does nothing.
     * openSource falls back to -1 when there is no extension.
     */
    override fun onClick(view: View?) {
        val extension: CardExtension? = cardViewHolder.extension
        val fragment = extension?.fragment
        val openSource = extension?.openSource ?: -1
        when (val content = expandContent) {
            is SearchAppContentEntity.AppExpandContent -> {
                if ("classic_widget_entry" == content.appPackage) {
                    //经典小部件入口
                    (extension?.fragment?.activity as? PickerHomeActivity)?.apply {
                        PickerNavigator.navigateToClassicWidget(this)
                    }
                } else {
                    trackItemClick()

                    // A null package or name is replaced with an empty string before the detail
                    // page opens.
                    PickerNavigator.openAppDetail(context,
                        fragment, content.appPackage ?: "",
                        content.appName ?: "", openSource)
                }
            }

            is SearchSuitContentEntity.SuitExpandContent -> {
                trackItemClick()
                // Suits open the same detail page, passing abilityId in the argument an app fills
                // with its package.
                PickerNavigator.openAppDetail(context,
                    extension?.fragment, content.abilityId ?: "",
                    content.abilityName ?: "", openSource)
            }
        }
    }

    /**
     * Tracks only on the stack-add page or with a PickerSearchResultExtension, and tracks nothing
     * otherwise.
     */
    fun trackItemClick() {
        val card = this.card
        val cardExtension = cardViewHolder.extension
        if (cardExtension?.fragment is PickerStackAddFragment) {
            // Without a SearchAppEntity location the stack-add track stops silently. The location
            // is truncated to Int.
            val itemLocation = (this.entity as? SearchAppEntity)?.itemLocation?.toInt() ?: return
            if (card?.cardContentEntity is SearchAppEntity) {
                // Sends a general click with track action 2, built from the card and the location.
                TrackReporter.trackClickGeneral(
                    SearchAppTrack.SearchAppTrackFactory.createSearchAppTrack(card, itemLocation)
                        .setTrackAction(2).trackParams
                )
            } else {
                val debug = DebugLog.DEBUG
                // A card entity that is not a SearchAppEntity only logs this error, and nothing is
                // reported.
                Log.e("PickerTracker", "trackStackAddAppCellClick: Entity class type mismatch")
            }
        } else if (cardExtension is PickerSearchResultExtension) {
            PickerTracker.trackAppResultCellClick(card)
        }
    }

}
