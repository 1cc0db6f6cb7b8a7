/*
 * Binds one picker row for an app or suit entity: icon, title, widget count and accessibility
 * description. A tap on the row opens a picker. initViews must run before bindData, because
 * bindContent uses the lateinit views and the format string that initViews sets. bindData stores
 * the card, entity, position and the first entry's expand content. onClick branches on that expand
 * content to pick the navigation target. trackClick uses the card, entity and position, together
 * with the holder extension's fragment and type, to choose which analytics event to send.
 */
package app.picker.card2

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
import com.miui.personalassistant.picker.business.servicedirect.SearchSecondaryPageFragment
import com.miui.personalassistant.picker.business.stackedit.fragment.PickerStackAddFragment
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerNavigator2
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource
import com.miui.personalassistant.utils.AppLogger
import miuix.flexible.view.HyperCellLayout
import app.image.ImageUtil
import app.picker.card3.RecyclerItemHolder
import app.track2.AnalyticsTracker
import picker.tracker.PickerTracker
import picker.track.AppListItemTrack
import picker.track.SearchTrack
import picker.track.SearchAppTrack
import widget.util.setSafeClickListener

/**
 * Wraps a RecyclerItemHolder and reads its extension for the hosting fragment and open source. It
 * registers itself as the click listener of the content layout.
 */
@ReferenceResource
class AppWidgetGroupItemHolder(val holder: RecyclerItemHolder<*, CardExtension>) : View.OnClickListener {

    private lateinit var mItemView: View
    private lateinit var mItemContent: HyperCellLayout
    private lateinit var mIconView: ImageView
    private lateinit var mTitleView: TextView
    private lateinit var mMountView: TextView
    /**
     * Holds the pending image load for a URL icon, so the next bind can clear that request if it
     * is still running.
     */
    private var imageTarget: ViewTarget<*, *>? = null

    private var card: Card? = null
    private var entity: Any? = null
    /**
     * Stays -1 until bindData runs. After that, trackClick sends it as the row.
     */
    private var position = -1
    private var context: Context? = null
    /**
     * Comes from the first entry of the bound entity's content list. onClick decides by its
     * runtime type.
     */
    private var expandContent: Any? = null

    private lateinit var widgetCountContentFormat: String
    private var resources: Resources? = null

    /**
     * Returns true only when data is a SearchAppEntity or SearchSuitEntity whose content list is
     * non-empty and whose first entry has non-null expandContent. Only index 0 is shown. For
     * example, a SearchAppEntity with an empty list returns false, but card, entity and position
     * are already stored.
     */
    fun bindData(card: Card, data: Any, pos: Int): Boolean {
        this.card = card
        entity = data
        position = pos
        when (data) {
            is SearchAppEntity -> {
                val contentList = data.cardContentList
                if (contentList.isNullOrEmpty()) return false
                val appData = contentList[0].expandContent ?: return false
                expandContent = appData
                bindContent(appData.localAppIcon, appData.appIcon, appData.appName, appData.amount)
                return true
            }

            is SearchSuitEntity -> {
                val contentList = data.cardContentList
                if (contentList.isNullOrEmpty()) return false
                val suitData = contentList[0].expandContent ?: return false
                expandContent = suitData
                // Suit rows have no local drawable, so their icon always comes from the URL.
                bindContent(null, suitData.iconUrl, suitData.abilityName, suitData.amount)
                return true
            }
        }
        return false
    }

    private fun bindContent(iconLocal: Drawable?, iconUrl: String?, title: String?, amount: Int) {
        // A recycled row could show a late icon from its previous binding, so a running request is
        // cleared first. imageTarget is reset only when the target has a request.
        imageTarget?.apply {
            request?.let {
                if (it.isRunning) {
                    it.clear()
                }
                imageTarget = null
            }
        }
        // INVISIBLE keeps the icon's space in the layout. A local drawable takes priority over the
        // URL. The else branch is reached only when iconLocal is null, so iconUrl is non-null and
        // non-empty there.
        if (iconLocal == null && (iconUrl == null || iconUrl.isEmpty())) {
            mIconView.visibility = View.INVISIBLE
        } else {
            mIconView.visibility = View.VISIBLE
            if (iconLocal != null) {
                mIconView.setImageDrawable(iconLocal)
            } else {
                imageTarget = ImageUtil.loadIntoTarget(
                    0,
                    R.drawable.pa_picker_ic_stream_placeholder,
                    R.drawable.pa_picker_ic_stream_placeholder,
                    mIconView,
                    iconUrl!!,
                )
            }
        }

        val fragment = holder.extension?.fragment
        if (title.isNullOrEmpty()) {
            mTitleView.visibility = View.INVISIBLE
        } else {
            mTitleView.visibility = View.VISIBLE
            // Only the stack-add page sets this typeface and color. Rows on other pages keep
            // whatever styling the view already has.
            if (fragment is PickerStackAddFragment) {
                mTitleView.typeface = Typeface.create(context?.getString(R.string.pa_font_mi_sans), Typeface.NORMAL)
                context?.let { context ->
                    val color = context.getColor(R.color.pa_text_color_light_black_100_night_white_90)
                    mTitleView.setTextColor(color)
                }
            }
            mTitleView.text = title
        }

        val fragmentMount = holder.extension?.fragment
        // The count is hidden when amount is zero or negative. It is also hidden when the plural
        // string comes back empty, for example when resources is null.
        if (amount <= 0) {
            mMountView.visibility = View.GONE
        } else {
            val widgetCount: String =
                resources?.getQuantityString(R.plurals.pa_picker_app_list_widget_count, amount, amount)
                    ?: ""
            if (widgetCount.isNotEmpty()) {
                mMountView.visibility = View.VISIBLE
                if (fragmentMount is PickerStackAddFragment) {
                    mMountView.typeface = Typeface.create(
                        context?.getString(R.string.pa_font_mi_sans_regular),
                        Typeface.NORMAL,
                    )
                    context?.let { context ->
                        val color = context.getColor(R.color.pa_text_color_light_black_40_night_white_40)
                        mMountView.setTextColor(color)
                    }
                }
                mMountView.text = widgetCount
            } else {
                mMountView.visibility = View.GONE
            }
        }

        // The description uses the raw amount even when the count is hidden. For example, a null
        // title with amount 0 is formatted with "" and "0". When the format is empty, the existing
        // contentDescription is left unchanged.
        val displayText = title ?: ""
        val widgetCount = amount.toString()
        if (widgetCountContentFormat.isEmpty()) return
        mItemView.contentDescription = String.format(widgetCountContentFormat, displayText, widgetCount)
    }

    /**
     * findViewById with !! throws if the layout lacks any of these ids. The click listener goes on
     * the content layout, not on the whole item view.
     */
    fun initViews(view: View) {
        mItemView = view
        mItemContent = view.findViewById<HyperCellLayout>(R.id.layout_item_content)!!
        mIconView = view.findViewById<ImageView>(R.id.iv_icon)!!
        mTitleView = view.findViewById<TextView>(R.id.tv_name)!!
        mMountView = view.findViewById<TextView>(R.id.tv_mount)!!
        val classicEntryIcon = view.findViewById<ImageView>(R.id.iv_more)

        context = view.context
        resources = view.resources
        widgetCountContentFormat = resources?.getString(R.string.pa_accessibility_picker_widget_group_item) ?: ""
        mItemContent.setSafeClickListener(this)
    }

    /**
     * Does nothing while expandContent is unset or of another type. srcPkg falls back to -1 when
     * there is no extension or open source. Null package, ability id or name values are passed as
     * "".
     */
    override fun onClick(v: View?) {
        val fragment = holder.extension?.fragment
        val srcPkg = holder.extension?.openSource ?: -1
        when (val expand = expandContent) {
            is SearchAppContentEntity.AppExpandContent -> {
                val appPackage = expand.appPackage
                // The classic entry item opens the classic picker only when the hosting activity
                // is a PickerHomeActivity. This path sends no tracking event.
                if (appPackage == CLASSIC_WIDGET_ENTRY_PKG) {
                    val activity = holder.extension?.fragment?.activity
                    if (activity is PickerHomeActivity) {
                        PickerNavigator2.openClassicPicker(activity)
                    }
                } else {
                    trackClick()
                    PickerNavigator2.openWidgetPicker(
                        context,
                        fragment,
                        appPackage ?: "",
                        expand.appName ?: "",
                        srcPkg,
                    )
                }
            }
            is SearchSuitContentEntity.SuitExpandContent -> {
                trackClick()
                PickerNavigator2.openWidgetPicker(
                    context,
                    holder.extension?.fragment,
                    expand.abilityId ?: "",
                    expand.abilityName ?: "",
                    srcPkg,
                )
            }
        }
    }

    /**
     * Sends at most one event. The cases are checked in order: stack-add page, home app list
     * entity, suit on the secondary search page, search result extension. If none matches, nothing
     * is tracked.
     */
    private fun trackClick() {
        val position = position
        val card = card
        val extension = holder.extension
        if (extension?.fragment is PickerStackAddFragment) {
            // On the stack-add page, a suit entity has no itemLocation, so its click is not
            // tracked.
            val itemLocation = (entity as? SearchAppEntity)?.itemLocation
            if (itemLocation != null) {
                val row = itemLocation.toInt()
                val cardContentEntity = card?.cardContentEntity
                if (cardContentEntity !is SearchAppEntity) {
                    Log.e("PickerTracker", "trackStackAddAppCellClick: Entity class type mismatch")
                    return
                }
                // The event is built from the card's own content entity and the row, with track
                // action 2.
                AnalyticsTracker.trackClickCommon(SearchAppTrack.SearchAppTrackFactory.createSearchAppTrack(card, row).setTrackAction(2).trackParams)
                return
            }
            return
        }
        val appEntity = entity as? SearchAppEntity
        // This branch needs the bound entity and the card's content entity to both carry
        // homeAppListData and a non-negative index. Otherwise it logs a warning and returns
        // without trying the later cases.
        if (appEntity?.homeAppListData != null) {
            val cardContentEntity = card?.cardContentEntity
            val searchAppEntity = cardContentEntity as? SearchAppEntity
            val homeAppListData = searchAppEntity?.homeAppListData
            if (homeAppListData != null && searchAppEntity != null && searchAppEntity.homeAppListIndex >= 0) {
                val homeAppListIndex = searchAppEntity.homeAppListIndex
                val trackParams = AppListItemTrack.AppListItemTrackFactory.createAppListItemTrack(
                    homeAppListData,
                    homeAppListIndex,
                    extension,
                    position,
                ).setTrackAction(2).trackParams
                AppLogger.logDebug(
                    "PickerTracker",
                    "trackHomeAppListCellClick: pos --> $homeAppListIndex, row --> $position, size --> ${trackParams.size}, params --> $trackParams",
                )
                AnalyticsTracker.trackClickCommon(trackParams)
                return
            }
            Log.w("PickerTracker", "trackHomeAppListCellClick: homeAppListData is null or index invalid")
            return
        }
        if (extension?.fragment is SearchSecondaryPageFragment && entity is SearchSuitEntity) {
            val cardContentEntity = card?.cardContentEntity
            if (cardContentEntity !is SearchSuitEntity) {
                Log.e("PickerTracker", "trackSuitSecondaryClick: Entity class type mismatch")
                return
            }
            // The row is the position given to bindData, and the column is fixed at 0.
            val trackParams = SearchTrack.SearchTrackFactory.createSearchTrack(position, 0, 1, card).setTrackAction(2).trackParams
            AppLogger.logDebug(
                "PickerTracker",
                "trackSuitSecondaryClick: row --> $position, column --> 0, size --> ${trackParams.size}, params --> $trackParams",
            )
            AnalyticsTracker.trackClickCommon(trackParams)
            return
        }
        // Reached only when none of the earlier cases matched.
        if (extension is PickerSearchResultExtension) {
            PickerTracker.trackAppResultCellClick(card)
            return
        }
    }

    companion object {
        /**
         * A package value that marks the classic widget entry item, not a real app.
         */
        private const val CLASSIC_WIDGET_ENTRY_PKG = "classic_widget_entry"
    }
}
