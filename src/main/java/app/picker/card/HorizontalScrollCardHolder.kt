/*
 * Shows a titled horizontal row of picker cards, with an optional "all" button and arrow that open
 * a detail deeplink. Setup runs in two steps. onViewHolderCreated finds the views and sets a
 * horizontal layout manager. onViewHolderCreateFinished reads the extension, builds the nested
 * CardAdapter around a view factory and, when a fragment exists, wires an exposure tracker and
 * registers the holder for page visibility. bindContent stores the entity and pushes its card list
 * into the adapter; onClick tracks the click and navigates; onPageVisibilityChanged re-runs
 * exposure after the page returns.
 */
package app.picker.card

import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.card.view.CompactCardPickerAdapter
import app.picker.card3.CardAdapter
import app.picker.card3.CardViewHolder
import app.task2.TaskPools
import app.track2.AnalyticsTracker
import cardtrack.HorizontalScrollCardTrack
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.HorizontalScrollEntity
import com.miui.personalassistant.picker.business.home.PageVisibilityObserver
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment
import com.miui.personalassistant.picker.core.page.CardPagingListFragment
import com.miui.personalassistant.picker.util.PickerNavigator2
import com.miui.personalassistant.picker.views.recycler.HorizontalNestedRecyclerView
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DisplayUtil
import exposure.ExposureHelper
import java.lang.ref.WeakReference
import exposure.ListExposureTracker
import anim.AnimationState
import widget.util.hideGone
import widget.util.showVisible
import widget.util.postWithDefaultOffset

class HorizontalScrollCardHolder(view: View) : CardViewHolder<Any, CardExtension>(view), View.OnClickListener,
    PageVisibilityObserver {
    /**
     * Set only in bindContent, and onClick reads its deeplink, so a bind must come before any
     * click.
     */
    private lateinit var mEntity: HorizontalScrollEntity

    /**
     * Created in onViewHolderCreateFinished, which must run before bindContent uses it.
     */
    lateinit var mCardsAdapter: CardAdapter
        private set

    private lateinit var mLayoutManager: LinearLayoutManager
    lateinit var mCardsRecyclerView: HorizontalNestedRecyclerView
    lateinit var mTitleView: TextView
    lateinit var mAllButton: TextView
    lateinit var mArrowIcon: ImageView
    private lateinit var mExposureHelper: ExposureHelper
    /**
     * Built at most once per holder and then reused by every adapter this holder creates.
     */
    private var viewFactory: CompactCardPickerAdapter? = null

    /**
     * True after the page went hidden, until the next show has reset the exposure tracker.
     */
    private var pendingExposure = false

    override fun onViewHolderCreated(view: View) {
        super.onViewHolderCreated(view)

        mArrowIcon = findViewById(R.id.arrow_more) as ImageView
        mTitleView = findViewById(R.id.tv_title) as TextView
        mAllButton = findViewById(R.id.tv_all) as TextView
        mCardsRecyclerView = findViewById(R.id.rv_horizontal_cards) as HorizontalNestedRecyclerView
        mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mCardsRecyclerView.layoutManager = mLayoutManager
        // Keeps up to four off-screen item views ready for reuse without rebinding.
        mCardsRecyclerView.setItemViewCacheSize(4)

        mAnimStates = AnimationState()
        // Both views share this holder as click handler, and onClick ignores any other view.
        setThrottledClickListeners(arrayOf(mArrowIcon, mAllButton), this)
        val isRtl = DisplayUtil.isRtl(context.resources)
        if (isRtl) {
            mTitleView.gravity = Gravity.END or Gravity.CLIP_VERTICAL
        }
        // Both buttons get the same top margin and half of the end margin
        val resources = view.resources
        // The end margin is halved, so a 24px dimension gives 12px; both views get the same top
        // and end values.
        val endMargin = resources.getDimensionPixelSize(R.dimen.pa_picker_card_all_text_margin_end) / 2
        val topMargin = resources
            .getDimensionPixelSize(R.dimen.pa_picker_card_horizontal_margin_top)
        mAllButton.postWithDefaultOffset(topMargin, endMargin)
        mArrowIcon.postWithDefaultOffset(topMargin, endMargin)
    }

    override fun onViewHolderCreateFinished() {
        super.onViewHolderCreateFinished()
        // The shared pool lets nested rows reuse item views across horizontal cards; without an
        // extension it is null.
        mCardsRecyclerView.setRecycledViewPool((extension as? CardExtension)?.sharedRecycledViewPool)
        if (viewFactory == null) {
            val card3List = (extension as? CardExtension)?.fragment
            // The fragment's own factory is used when it is a BasicPagingListFragment whose
            // factory is a CompactCardPickerAdapter. In every other case, including no fragment, a
            // local factory is built on the scheduled pool and bound to this row.
            viewFactory =
                card3List?.let {
                    when (it) {
                        is BasicPagingListFragment<*, *, *> -> it.viewHolderFactory as? CompactCardPickerAdapter
                        else -> null
                    }
                } ?: CompactCardPickerAdapter(context).apply {
                    threadPool = TaskPools.getInstance().scheduledPool
                    bindRootView(mCardsRecyclerView)
                }
        }
        // viewFactory is non-null here because the elvis branch above always supplies a value.
        mCardsAdapter = CardAdapter(context, position, viewFactory!!, true).apply {
            scrollState = this@HorizontalScrollCardHolder.scrollState
            extension = this@HorizontalScrollCardHolder.extension
        }
        val fragment = (extension as? CardExtension)?.fragment
        // Without a fragment, neither the exposure helper nor the visibility observer is set up,
        // so mExposureHelper stays uninitialized; onPageVisibilityChanged is only reached after
        // the registration below.
        if (fragment != null) {
            // Track item exposure of the horizontal list
            val exposureHelper = ExposureHelper()
            mExposureHelper = exposureHelper
            val recyclerView = mCardsRecyclerView
            val tracker = ListExposureTracker()
            exposureHelper.tracker = tracker
            // The tracker follows the fragment's lifecycle and holds the recycler only through a
            // weak reference.
            tracker.bindLifecycle(fragment)
            exposureHelper.tracker?.viewRef = WeakReference(recyclerView)
            // Marks the list as horizontal for the tracker's visibility checks.
            exposureHelper.tracker?.isVertical = false
            exposureHelper.tracker?.callback = exposureHelper.callback
            exposureHelper.tracker?.start()
            exposureHelper.tracker?.checkExposure()
            // Assumes the fragment is a CardPagingListFragment; registering is what makes
            // onPageVisibilityChanged fire.
            val cardPagingListFragment = (extension as? CardExtension)?.fragment as CardPagingListFragment<*>
            cardPagingListFragment.addVisibilityObserver(this)
        }
    }

    override fun bindContent(
        card: Card,
        cardContentEntity: Any,
        int: Int
    ): Boolean {
        val entity = cardContentEntity as HorizontalScrollEntity
        this.mEntity = entity
        // Set the title name
        if (!TextUtils.isEmpty(entity.title)) {
            mTitleView.text = entity.title
            mTitleView.setTextColor(mTitleView.context.getColor(R.color.pa_text_color_light_black_80_night_white_90))
            mTitleView.isAccessibilityHeading = true
        } else {
            mTitleView.text = ""
        }

        // The buttons appear only when there is a deeplink, since onClick navigates to it.
        if (!TextUtils.isEmpty(entity.deeplink)) {
            mAllButton.showVisible()
            mArrowIcon.showVisible()
        } else {
            mAllButton.hideGone()
            mArrowIcon.hideGone()
        }
        mCardsAdapter.apply {
            // Position and extension are refreshed on every bind because a recycled holder may now
            // show a different card.
            position = int
            update(entity.cardList)
            extension = this@HorizontalScrollCardHolder.extension
            // The first bind attaches the adapter; later binds redraw everything, since update
            // swapped the list.
            if (mCardsRecyclerView.adapter == null) {
                mCardsRecyclerView.adapter = this
            } else {
                notifyDataSetChanged()
            }
        }
        return true
    }

    override fun isContentValid(content: Any): Boolean = content is HorizontalScrollEntity

    override fun isCardTypeValid(viewType: Int): Boolean =
        viewType == 4

    override fun onClick(v: View) {
        if (!v.equals(mAllButton) && !v.equals(mArrowIcon)) {
            return
        }
        val localCard = getItemData() as Card?
        val cardExtension = extension as? CardExtension
        val row = holderPosition
        // On a type mismatch only the tracking is skipped; navigation below still runs.
        if (localCard?.cardContentEntity !is HorizontalScrollEntity) {
            Log.e("PickerTracker", "trackHorizontalScrollCardClick: Entity class type mismatch")
        } else {
            val trackEvent = HorizontalScrollCardTrack.Factory.create(localCard, cardExtension, row)
            // Tags the event with a fixed element-type label for the "all" click.
            trackEvent.putTrackParam("click_element_type", "\u66f4\u591a")
            val trackParams = trackEvent.setTrackAction(2).trackParams
            DebugLog.d(
                "PickerTracker",
                "trackHorizontalScrollCardClick: row --> $row, size --> ${trackParams.size}, params --> $trackParams"
            )
            AnalyticsTracker.trackClickCommon(trackParams)
        }
        // Uses the deeplink from the most recent bind.
        PickerNavigator2.openCardDetail(mEntity.deeplink, cardExtension?.fragment, getItemData() as Card?)
    }

    /**
     * Going hidden sets a flag. The next show clears what was reported, so items seen again count
     * anew.
     */
    override fun onPageVisibilityChanged(visible: Boolean) {
        if (!visible) {
            pendingExposure = true
            return
        }
        // Only the first show after a hide resets; repeated shows with no hide in between do
        // nothing.
        if (pendingExposure) {
            pendingExposure = false
            val tracker = mExposureHelper.tracker
            tracker?.reset()
            mExposureHelper.tracker?.checkExposure()
        }
    }
}
