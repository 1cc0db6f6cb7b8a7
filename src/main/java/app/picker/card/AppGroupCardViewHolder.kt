/*
 * Binds a type 3 card that holds an AppGroupEntity into a title, an optional "all" button with an
 * arrow, and a nested RecyclerView of up to four app cells. onViewHolderCreated must run first: it
 * looks up the lateinit views and builds the cell adapter that bindContent later refills, so a
 * bind before it would throw on uninitialized properties. bindContent picks the title text and
 * button visibility from the entity, then swaps the adapter's contents and forces a full refresh.
 * A title click opens the app list page through a deeplink it builds. A button or arrow click
 * opens the entity's own deeplink. Both paths first send a click tracking event when the bound
 * card holds an AppGroupEntity.
 */
package app.picker.card

import com.miui.personalassistant.picker.bean.CardExtension
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.DeeplinkRouter
import app.deeplink.DeeplinkUris
import app.picker.card3.CardViewHolder
import app.track2.AnalyticsTracker
import cardlist.CardItemAnimator
import cardlist.SpacingItemDecoration
import cardtrack.AppGroupCardTrack
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.AppGroupEntity
import com.miui.personalassistant.picker.bean.content.AppGroupContentEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerNavigator2
import exposure.CardExposureHelper
import picker.widget.CardDeeplinks
import widget.util.ViewExtensions

class AppGroupCardViewHolder(itemView: View) : CardViewHolder<Any, CardExtension>(itemView), View.OnClickListener {
    val logTag = "AppGroupCard"

    /**
     * Caps how many entries reach the cell list and sets the size of appCells; with six entries,
     * only the first four are shown.
     */
    private val cellColumnCount = 4

    private lateinit var titleView: TextView

    private lateinit var cellRecyclerView: RecyclerView

    private lateinit var allButton: TextView

    private lateinit var arrowIcon: ImageView

    /**
     * Loaded from resources in onViewHolderCreated and shown whenever the entity's title is null
     * or empty; it stays null if resources were unavailable.
     */
    private var defaultTitle: String? = null
    private var exposureHelper: CardExposureHelper? = null

    private lateinit var appCellAdapter: AppGroupCardAdapter

    /**
     * The adapter callback writes into this by cell position, so only positions 0 to 3 fit;
     * bindContent never clears it.
     */
    val appCells: Array<AppGroupCellHolder?> = arrayOfNulls(cellColumnCount)

    /**
     * Only AppGroupEntity content passes, which bindContent relies on for its unchecked cast.
     */
    override fun isContentValid(content: Any): Boolean {
        return content is AppGroupEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 3
    }

    /**
     * Returns true after binding at least one entry; a null or empty list logs a warning, hands
     * off to onEmptyViewHolderBind and returns false.
     */
    override fun bindContent(container: Card, content: Any, position: Int): Boolean {
        val cardContent = content as AppGroupEntity
        val appList: List<AppGroupContentEntity>? = cardContent.cardContentList
        if (!appList.isNullOrEmpty()) {
            // The button and arrow are shown only when a deeplink exists, since that deeplink is
            // what their click opens.
            if (!TextUtils.isEmpty(cardContent.deeplink)) {
                ViewExtensions.showVisible(allButton)
                ViewExtensions.showVisible(arrowIcon)
            } else {
                ViewExtensions.hideGone(allButton)
                ViewExtensions.hideGone(arrowIcon)
            }
            var appNum = appList.size

            setViewHolderVisible(true)
            if (TextUtils.isEmpty(cardContent.title)) {
                titleView.text = defaultTitle
            } else {
                titleView.text = cardContent.title
            }

            appNum = cardContent.cardContentList?.size ?: 0
            val cards: List<AppGroupContentEntity> =
                (cardContent.cardContentList?.take(cellColumnCount) ?: emptyList<AppGroupContentEntity>())
            // Visibility follows the full entry count, not the capped list.
            cellRecyclerView.visibility = if (appNum > 0) View.VISIBLE else View.GONE
            // Replace the adapter contents, limited to its cell count, and reset the cached cells
            val adapter = appCellAdapter
            adapter.contents.clear()
            adapter.contents.addAll(cards.take(adapter.holders.size))
            // Cached cell slots are emptied before the full refresh, so every visible row is bound
            // again from the new contents.
            adapter.holders.fill(null)
            adapter.notifyDataSetChanged()
            return true
        } else {
            Log.w(logTag, "onViewHolderBind: appList is empty")
            onEmptyViewHolderBind(container, position)
        }
        return false
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_title -> {
                Log.i(logTag, "onClick: launch to picker app list by click title.")
                // When the card is missing or holds another entity, only an error is logged and
                // tracking is skipped, but navigation below still runs.
                val card = getItemData() as Card?
                val cardExtension = extension
                val position = holderPosition
                if (card?.cardContentEntity !is AppGroupEntity) {
                    Log.e("PickerTracker", "trackAppGroupCardTitleClick: Entity class type mismatch")
                } else {
                    val trackData = AppGroupCardTrack.Factory.create(card, cardExtension, position)
                    trackData.putTrackParam(
                        "click_element_type",
                        "\u652f\u6301\u5c0f\u7ec4\u4ef6\u5e94\u7528\u6309\u94ae"
                    )
                    // Action 2 is set on the track data before its params are read and sent.
                    AnalyticsTracker.trackClickCommon(trackData.setTrackAction(2).trackParams)
                }
                val source = openSource
                val fragment = extension?.fragment
                val map = HashMap<String, String>()
                // String concatenation turns any openSource into text, a null source included.
                map["openSource"] = "" + source
                val builder = DeeplinkUris.newBuilder()
                builder.path("/appList")
                val uri = DeeplinkUris.appendQueries(builder, map).toString()
                // The /appList path carries openSource as a query, and appendSourceParams then
                // adds parameters taken from the bound card.
                DeeplinkRouter.open(fragment, CardDeeplinks.appendSourceParams(getItemData() as Card, uri), null)
            }
            // Button and arrow share one path; tracking is the same as for the title except for
            // the element type value.
            R.id.arrow_more, R.id.tv_all -> {
                Log.i(logTag, "onClick: launch to picker app list by click button.")
                val card = getItemData() as Card?
                val cardExtension = extension
                val position = holderPosition
                if (card?.cardContentEntity !is AppGroupEntity) {
                    Log.e("PickerTracker", "trackAppGroupCardTitleClick: Entity class type mismatch")
                } else {
                    val trackData = AppGroupCardTrack.Factory.create(card, cardExtension, position)
                    trackData.putTrackParam("click_element_type", "\u5168\u90e8\u6309\u94ae")
                    AnalyticsTracker.trackClickCommon(trackData.setTrackAction(2).trackParams)
                }

                // The entity may be null, in which case a null deeplink is passed on to
                // openCardDetail.
                val entity = mContentEntity as AppGroupEntity?

                PickerNavigator2.openCardDetail(
                    entity?.deeplink,
                    extension?.fragment,
                    getItemData() as Card?
                )
            }
        }

    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        titleView = findViewById(R.id.tv_title)

        allButton = findViewById(R.id.tv_all)
        arrowIcon = findViewById(R.id.arrow_more)
        cellRecyclerView = findViewById(R.id.app_cell_list)
        // The adapter hands back each of the first cells it binds, kept here by position.
        appCellAdapter = AppGroupCardAdapter(AppCellClickListener(this)) { cell, pos -> appCells[pos] = cell }
        
        val ctx = context
        cellRecyclerView.apply {
            // A LinearLayoutManager built from only a context lays cells out vertically.
            layoutManager = LinearLayoutManager(ctx)
            adapter = appCellAdapter
            setBackgroundColor(ContextCompat.getColor(ctx, R.color.pa_miuix_surface_low))
            // 添加间距
            addItemDecoration(SpacingItemDecoration(ctx).apply {
                ContextCompat.getColor(ctx, R.color.pa_miuix_surface_low)
            })
            // 可选：添加动画效果
            itemAnimator = CardItemAnimator()
            // 禁用滚动
            isNestedScrollingEnabled = false
            // Removes the overscroll glow along with the nested scrolling switched off above.
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        // Only these three views route to onClick; cell taps go through the AppCellClickListener
        // given to the adapter.
        CardViewHolder.setThrottledClickListeners(arrayOf<View>(titleView, allButton, arrowIcon), this)
        val resources = context.resources
        defaultTitle = resources?.getString(R.string.pa_picker_home_app_group_title)

        // The "all" button shrinks to 0.9 of its size while pressed.
        setTouchScale(allButton, 0.9f)

        exposureHelper = CardExposureHelper(this)
    }
}
