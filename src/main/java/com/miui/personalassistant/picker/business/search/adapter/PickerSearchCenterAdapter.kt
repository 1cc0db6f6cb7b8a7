/*
 * Binds the rows of the picker search center (hot-word chips, section titles, history entries and
 * app rows) by view type, and routes their taps. convert hands each row to convertInternal, which
 * switches on itemViewType and binds only when the item has the matching class. Hot-word taps come
 * back to this adapter's onHotWordItemClick, which tracks the tap and then navigates. History taps
 * and the history clear button are passed out through callback properties that the owner sets. App
 * rows take their highlight from mSelectedPos, which changeSelectPosition updates, and their
 * spoken position from searchCenterDataStatus.
 */
package com.miui.personalassistant.picker.business.search.adapter

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.PickerHotWordItemEntity
import com.miui.personalassistant.picker.bean.PickerSearchCenterHistoryItem
import com.miui.personalassistant.picker.bean.PickerSearchCenterHistoryTitleItem
import com.miui.personalassistant.picker.bean.PickerSearchCenterHotWordItem
import com.miui.personalassistant.picker.bean.PickerSearchCenterTitleItem
import com.miui.personalassistant.picker.bean.SearchHistoryItemEntity
import com.miui.personalassistant.picker.business.list.adapter.PickerListAdapter
import com.miui.personalassistant.picker.business.list.bean.PickerListAppData
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment
import com.miui.personalassistant.picker.business.search.viewmodel.SearchCenterDataStatus
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.util.PickerNavigator2
import com.miui.personalassistant.picker.views.hotword.HotWordFlexboxView
import com.miui.personalassistant.picker.views.hotword.HotWordItemClickedListener
import com.miui.personalassistant.utils.DeviceUtils

import app.image.ImageUtil

import com.miui.personalassistant.picker.business.list.bean.PickerListItem

import app.track2.AnalyticsTracker

import app.deeplink.DeeplinkRouter

import widget.util.hideGone
import widget.util.showVisible

import hotword.HotWordItem

import tracking.PickerHotWordTrack

private val TAG = "PickerSearchCenterAdapter"
private const val TRACE_TAG: String = "PA_SearchCenter"

class PickerSearchCenterAdapter(private val mFragment: BasicFragment,
                                private val mAdapterResources: SearchCenterAdapterResources) :
    PickerListAdapter<PickerListItem>(), HotWordItemClickedListener {
    /**
     * Runs when the delete icon on a history title row (type 5) is tapped; while it is null the
     * tap does nothing.
     */
    var onHistoryClearClickListener: (() -> Unit)? = null

    /**
     * Receives the keyword of a tapped entry in a type 4 row; entries that are not
     * SearchHistoryItemEntity are ignored.
     */
    var onHistoryItemClickListener: ((String) -> Unit)? = null

    /**
     * Picks the offsets for the spoken app position in bindAppItem: OnlyHasApp uses one set, and
     * any other value, null included, uses the other.
     */
    var searchCenterDataStatus: SearchCenterDataStatus? = null

    /**
     * Layout position of the highlighted app row on large pad or foldable screens. The value -1
     * matches no row, so nothing is highlighted. Change it through changeSelectPosition so that
     * the affected rows are redrawn.
     */
    var mSelectedPos: Int = -1
    private var mOldPos: Int = -1

    private var mHotWordListViewDefaultTitle: String? = null
    /**
     * Created on first use by getLayoutInflater and reused for every later inflation.
     */
    private var mLayoutInflater: LayoutInflater? = null

    /**
     * Maps view type ids to layouts; convertInternal switches on the same ids, so the two must
     * stay in step.
     */
    init {
        addItemType(0, R.layout.pa_picker_search_center_hot_word_flexbox_item)
        addItemType(2, R.layout.pa_picker_search_center_title_item)
        addItemType(1, R.layout.pa_picker_search_center_divider_item)
        addItemType(3, R.layout.pa_picker_search_center_app_item)
        addItemType(4, R.layout.pa_picker_search_center_hot_word_item)
        addItemType(5, R.layout.pa_picker_search_center_history_title_item)
        mHotWordListViewDefaultTitle = mFragment.context?.getString(R.string.pa_picker_search_popular_title)
    }

    override fun convert(holder: PickerListViewHolder, item: PickerListItem) {
        Log.i(TAG, "convert: itemViewType：${holder.itemViewType}")
        convertInternal(holder, item)
    }

    /**
     * Inflates against the parent so its layout params apply, without attaching the view.
     */
    override fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int): PickerListViewHolder {
        val view = getLayoutInflater(parent.context).inflate(layoutResId, parent, false)
        return createBaseViewHolder(view)
    }

    private fun convertInternal(holder: PickerListViewHolder, baseItem: PickerListItem) {
        // A row whose item class does not match its type keeps its inflated or recycled content.
        // Type 1 needs no binding.
        when (holder.itemViewType) {
            1 -> {
            }
            2 -> {
                if (baseItem is PickerSearchCenterTitleItem) {
                    // An empty title leaves whatever text the layout or a previous binding of this
                    // recycled view set.
                    if (!baseItem.title.isNullOrEmpty()) {
                        val title = holder.getView<TextView>(R.id.pa_picker_history_title)
                        title.text = baseItem.title
                    }
                    val titleTextView = holder.getView<TextView>(R.id.pa_picker_history_title)
                    titleTextView.isAccessibilityHeading = true
                }
                // Header rows are made non-clickable.
                holder.itemView.isClickable = false
            }
            3 -> {
                if (baseItem is PickerListAppData) {
                    bindAppItem(baseItem, holder)
                }
            }
            0 -> {
                if (baseItem is PickerSearchCenterHotWordItem) {
                    val hotWordListView = holder.getView<HotWordFlexboxView>(R.id.search_center_hot_word_flexbox_view)

                    // Taps on these chips reach onHotWordItemClick below.
                    hotWordListView.setItemClickListener(this)

                    // A null data list is passed as an empty list, so setData always receives a
                    // list.
                    val hotWordItems = baseItem.data?.toList() ?: emptyList()
                    hotWordListView.setData(hotWordItems)
                }
            }
            5 -> {
                if (baseItem is PickerSearchCenterHistoryTitleItem) {
                    val title = holder.getView<TextView>(R.id.pa_picker_history_title)
                    val del = holder.getView<ImageView>(R.id.pa_picker_history_delete)
                    if (!baseItem.title.isNullOrEmpty()) {
                        title.text = baseItem.title
                    }
                    title.isAccessibilityHeading = true
                    del.setOnClickListener {
                        onHistoryClearClickListener?.invoke()
                    }
                }
                holder.itemView.isClickable = false
            }
            4 -> {
                if (baseItem is PickerSearchCenterHistoryItem) {
                    val hotWordListView = holder.getView<HotWordFlexboxView>(R.id.search_center_hot_word_list_view)
                    // A new listener is set on each bind, and it forwards only the keyword to
                    // onHistoryItemClickListener.
                    hotWordListView.setItemClickListener(object : HotWordItemClickedListener {
                        override fun onHotWordItemClick(i: Int, itemData: HotWordItem) {
                            if (itemData is SearchHistoryItemEntity) {
                                onHistoryItemClickListener?.invoke(itemData.keyword)
                            }
                        }
                    })
                    val hotWordItems = baseItem.data?.toList() ?: emptyList()
                    hotWordListView.setData(hotWordItems)
                }
            }
            else -> {
            }
        }
    }

    private fun getLayoutInflater(context: Context): LayoutInflater {
        // The first context seen creates the inflater; later calls reuse it even when a different
        // context is passed.
        val layoutInflater = mLayoutInflater ?: LayoutInflater.from(context)
        mLayoutInflater = layoutInflater
        return layoutInflater
    }

    private fun bindAppItem(data: PickerListAppData, holder: PickerListViewHolder) {
        val context = holder.itemView.context

        // A local drawable is used when present; otherwise the remote icon is loaded, with the
        // error drawable as the fallback.
        if (data.localAppIcon != null) {
            (holder.getView<View>(R.id.picker_list_app_icon) as ImageView).setImageDrawable(data.localAppIcon)
        } else {
            ImageUtil.loadWithFallback(data.appIcon, holder.getView(R.id.picker_list_app_icon),
                    mAdapterResources.getAppIconErrorDrawable(context!!))
        }
        holder.setText(R.id.picker_list_app_name, data.appName)
        // getWidgetCountDesc supplies the format pattern and appWidgetAmount fills it. The same
        // text goes to both count views, and only one of them is shown below.
        val widgetCountDesc = String.format(mAdapterResources.getWidgetCountDesc(context!!), data.appWidgetAmount)

        val widgetCountView = holder.getView<TextView>(R.id.picker_list_app_count)
        val widgetCountView2 = holder.getView<TextView>(R.id.picker_list_app_count2)
        val moreImg = holder.getView<ImageView>(R.id.picker_list_app_more_img)

        widgetCountView.text = widgetCountDesc
        widgetCountView2.text = widgetCountDesc

        // Large screens show the second count view and hide the more arrow; other screens show the
        // first count view and the arrow.
        val isLargeScreen = DeviceUtils.isLargeScreen()
        if (isLargeScreen) {
            widgetCountView.hideGone()
            widgetCountView2.showVisible()
            moreImg.hideGone()
        } else {
            widgetCountView.showVisible()
            widgetCountView2.hideGone()
            moreImg.showVisible()
        }

        // The background changes only on pad or foldable devices. On large screens only the row at
        // mSelectedPos gets the highlight and every other row is reset to null, so recycled views
        // do not keep a stale highlight.
        if (DeviceUtils.isPadOrFoldable()) {
            if (isLargeScreen) {
                if (mSelectedPos == holder.layoutPosition) {
                    holder.itemView.background = mAdapterResources.getBackgroundInLargeScreen(context)
                } else {
                    holder.itemView.background = null
                }
            } else {
                holder.itemView.background = mAdapterResources.getBackgroundInSmallScreen(context)
            }
        }
        // When loadMoreModule.hasLoadMoreView() is false the count is raised by one before the offsets below.
        val itemCount = if (!loadMoreModule.hasLoadMoreView()) itemCount + 1 else itemCount

        // Spoken position of this app among the app rows
        val appNumPosDesc: String
        // Example with no load-more view: in the OnlyHasApp case, 7 items become 8, so the total
        // read out is 6 and the position is the raw adapter position. In the other case, 10 items
        // become 11, so the total is 6 and the position is the adapter position minus 3.
        if (searchCenterDataStatus is SearchCenterDataStatus.OnlyHasApp) {
            appNumPosDesc = "第${holder.adapterPosition}个,共${itemCount - 2}个"
        } else {
            appNumPosDesc = "第${holder.adapterPosition - 3}个,共${itemCount - 5}个"
        }
        // The spoken text is the formatted name-and-count string followed by the position suffix.
        holder.itemView.contentDescription = context.resources
            .getString(R.string.pa_accessibility_picker_app_group_list_item, data.appName, data.appWidgetAmount) + appNumPosDesc
    }

    /**
     * Keeps the old selection before overwriting it, then notifies both positions. On rebind, the
     * old row loses its highlight and the new one gains it.
     */
    fun changeSelectPosition(position: Int) {
        mOldPos = mSelectedPos
        val old = mOldPos
        mSelectedPos = position
        notifyItemChanged(old)
        notifyItemChanged(mSelectedPos)
    }

    override fun onHotWordItemClick(i: Int, item: HotWordItem) {
        // Only PickerHotWordItemEntity items are handled, and each tap is tracked with action 2
        // before any navigation.
        if (item is PickerHotWordItemEntity) {
            Log.i(TAG, "onFlowItemClick: $i " + item.term)
            val trackParams = PickerHotWordTrack.Factory.create(item).setTrackAction(2).trackParams
            Log.i("SearchCenterTrackDelegate",
                    "trackSearchCenterHotWordItemClick: size --> ${trackParams.size}, params --> $trackParams")
            AnalyticsTracker.trackClickCommon(trackParams)
            // Type 1 opens search results for the term and requires mFragment to be a
            // PickerSearchFragment, or the cast throws. Types 2 and 3 follow the item's deep link
            // with both bundle flags false. Other types are tracked but do not navigate.
            when (item.type) {
                1 -> PickerNavigator2.openSearchResult(context, mFragment,
                        (mFragment as PickerSearchFragment).openSource, item.term)
                2, 3 -> {
                    val bundle = Bundle()
                    bundle.putBoolean("isAppListCell", false)
                    bundle.putBoolean("key_is_show_back_img", false)
                    DeeplinkRouter.navigate(mFragment, item.deepLink, bundle)
                }
            }
        }
    }

}
