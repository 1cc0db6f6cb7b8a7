/*
 * Renders the picker's navigation column from a fixed list of PickerNavContent, using each entry's
 * contentType as the view type: -2 and -4 use the recommend layout, -3 a divider line, and other
 * types an icon-and-title item. One row at a time is highlighted with a background from
 * PickerNavResources, which is fetched from the owning PickerNavFragment. A click first sends an
 * analytics event, then passes the position to the fragment's changeSelectPosition. This adapter's
 * own changeSelectPosition moves the highlight by rebinding the old and new rows. Each bound
 * non-divider row also gets a spoken label and is announced as a button.
 */
package com.miui.personalassistant.picker.business.list.adapter

import app.track2.AnalyticsTracker
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.list.bean.PickerNavContent
import com.miui.personalassistant.picker.business.list.menu.PickerNavFragment
import com.miui.personalassistant.picker.business.list.utils.PickerNavResources
import com.miui.personalassistant.utils.PreferenceUtils
import debug.DebugLog
import app.image.ImageUtil
import app.picker.track.NavAppTrack
import app.picker.track.NavIndTrack
import picker.nav.track.RecommendTrackBuilder
import text.AiRecoLog
import tracking.PickerClassicTrack

class PickerNavAdapter(
    private val mPickerNavFragment: PickerNavFragment,
    private val mItemList: List<PickerNavContent>
) : RecyclerView.Adapter<PickerNavAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first row is highlighted until the selection moves.
     */
    private var mSelectedPos: Int = 0
    /**
     * Kept only so changeSelectPosition can refresh the row that loses the highlight.
     */
    private var mOldPos: Int = 0

    private val navResources: PickerNavResources
        get() = mPickerNavFragment.getNavResources()

    class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val mItemImage: ImageView?
        val mTextView: TextView?
        val mErrorHolderRes = R.drawable.pa_picker_ic_preview_loadingholder

        init {
            // findViewById gives null when a layout lacks the view, so both fields are nullable.
            this.mItemImage =
                mView.findViewById(R.id.picker_fragment_nav_item_ImageView)
            this.mTextView =
                mView.findViewById(R.id.picker_fragment_nav_item_textView)
        }
    }

    private fun trackPickerNavItemClick(pos: Int) {
        // Re-clicking the selected row sends no event. The click handler calls this before telling
        // the fragment, while mSelectedPos still holds the old row.
        if (mSelectedPos == pos) return

        val item = mItemList[pos]
        // -4 and -2 send the same recommend click, 1 a NavIndTrack event, 4 an app event, and any
        // other type nothing.
        when (item.contentType) {
            -4 -> {
                AnalyticsTracker.trackClickCommon(
                    RecommendTrackBuilder()
                        .setTrackAction(2)
                        .trackParams
                )
                return
            }

            -2 -> {
                AnalyticsTracker.trackClickCommon(
                    RecommendTrackBuilder()
                        .setTrackAction(2)
                        .trackParams
                )
                return
            }

            1 -> {
                AnalyticsTracker.trackClickCommon(
                    NavIndTrack.create(
                        mItemList[pos],
                        mItemList[pos].locationInModule
                    )
                        .setTrackAction(2)
                        .trackParams
                )
                return
            }

            4 -> {
                // The classic widget entry gets its own track, which is also logged with its
                // parameter count.
                if ("classic_widget_entry" == mItemList[pos].expandContent?.appPackage) {
                    val trackParams = PickerClassicTrack.Factory.create(
                        null,
                        4,
                    )
                        .setTrackAction(2)
                        .trackParams
                    DebugLog.log(
                        "trackClassicEntranceClick: size is ",
                        ", ",
                        trackParams, trackParams.size,
                        "PickerTracker"
                    )
                    AnalyticsTracker.trackClickCommon(trackParams)
                    return
                }
                AnalyticsTracker.trackClickCommon(
                    NavAppTrack.create(
                        mItemList[pos],
                        mItemList[pos].locationInModule
                    )
                        .setTrackAction(2)
                        .trackParams
                )
                return
            }

            else -> return
        }
    }

    fun changeSelectPosition(mSelectedPos: Int) {
        // Example: with 2 selected, a call with 5 sets mOldPos to 2 and rebinds rows 2 and 5, so
        // row 2 loses the background and row 5 gains it.
        if (this.mSelectedPos == mSelectedPos) return
        this.mOldPos = this.mSelectedPos
        this.mSelectedPos = mSelectedPos
        notifyItemChanged(this.mOldPos)
        notifyItemChanged(this.mSelectedPos)
    }

    override fun getItemCount(): Int {
        return mItemList.size
    }

    override fun getItemViewType(position: Int): Int {
        // contentType doubles as the view type, so onCreateViewHolder can pick the layout.
        return mItemList[position].contentType
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.getContext()
        // -3 is a divider line with nothing to bind
        if (mItemList[position].contentType == -3) return

        when (mItemList[position].contentType) {
            -4 -> {
                holder.mTextView?.setText(mItemList[position].expandContent?.title)
                holder.mItemImage?.setImageResource(R.drawable.pa_picker_nav_service_direct_img)
            }

            -2 -> {
                holder.mTextView?.setText(
                    if (PreferenceUtils.sharedPreferences.getBoolean(
                            "picker_personalized_recommendation",
                            true
                        )
                    ) R.string.pa_picker_list_recommend
                    else R.string.pa_picker_tab_title_recommend
                )
            }

            else -> {
                val data = mItemList[position]
                // A local icon wins; otherwise the URL is loaded with a placeholder from
                // navResources, and the !! throws if the layout has no image view.
                if (data.expandContent?.appIconFromLocal != null) {
                    holder.mItemImage?.setImageDrawable(data.expandContent?.appIconFromLocal)
                } else {
                    val iconUrl = mItemList[position].expandContent?.icon
                    val loadingHolder = navResources.obtainAppIconPlaceholder(context)
                    ImageUtil.loadWithFallback(iconUrl, holder.mItemImage!!, loadingHolder)
                }
                holder.mTextView?.setText(data.expandContent?.title)
            }
        }

        // The delegate and click listener capture the bind-time position rather than reading the
        // holder's current position.
        holder.itemView.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // The label joins the title, an index and a total of itemCount - 2. The index is
                // position + 1 for -4, position - 1 for 4 and position for 1. Example: with 10
                // items, a type 4 row at position 3 gives index 2 and total 8.
                val contentDescription =
                    when (mItemList[position].contentType) {
                        -4 -> {
                            mItemList[position].expandContent?.title +
                                    "\uFF0C\u7B2C" +
                                    (position + 1) +
                                    "\u4E2A\uFF0C\u5171" +
                                    (itemCount - 2) +
                                    "\u4E2A\u3002"
                        }

                        4 -> {
                            mItemList[position].expandContent?.title +
                                    "\uFF0C\u7B2C" +
                                    (position - 1) +
                                    "\u4E2A\uFF0C\u5171" +
                                    (itemCount - 2) +
                                    "\u4E2A\u3002"
                        }

                        1 -> {
                            mItemList[position].expandContent?.title +
                                    "\uFF0C\u7B2C" +
                                    (position) +
                                    "\u4E2A\uFF0C\u5171" +
                                    (itemCount - 2) +
                                    "\u4E2A\u3002"
                        }

                        -2 ->
                            AiRecoLog.a(
                                itemCount - 2,
                                "\u63A8\u8350\uFF0C\u7B2C1\u4E2A\uFF0C\u5171",
                                "\u4E2A\u3002"
                            )

                        -3 -> return
                        else -> ""
                    }
                info.setContentDescription(contentDescription)
                // Set so accessibility services announce the row as a button.
                info.setClassName("android.widget.Button")
            }
        })

        holder.itemView.setOnClickListener {
            if (mItemList[position].contentType == -3) return@setOnClickListener
            trackPickerNavItemClick(position)
            mPickerNavFragment.changeSelectPosition(position)
        }

        if (mSelectedPos == position) {
            // Set on every bind and cleared for unselected rows, so a recycled view does not keep
            // an old highlight.
            holder.itemView.setBackground(navResources.obtainSelectedBackground(context))
        } else {
            holder.itemView.setBackground(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val resId = when (viewType) {
            -2 -> R.layout.pa_picker_fragment_nav_item_recommend
            -4 -> R.layout.pa_picker_fragment_nav_item_recommend
            -3 -> R.layout.pa_picker_fragment_nav_item_line
            else -> R.layout.pa_picker_fragment_nav_item
        }
        val context = parent.getContext()
        // Inflation uses the inflater from navResources rather than the parent's own.
        val view = navResources.obtainLayoutInflater(context).inflate(resId, parent, false)
        return ViewHolder(view)
    }
}
