/*
 * Shows a titled, horizontally scrolling row of cards, with an optional "all" link that opens a
 * deeplink. Setup runs in two steps: onViewHolderCreated finds the views and sets a horizontal
 * layout manager, then onViewHolderCreateFinished builds the nested CardAdapter and wires an
 * exposure presenter to the page fragment. bindData pushes each entity's card list into that
 * adapter, so it must run after both steps. The holder also observes page visibility and
 * dispatches exposure again when the page comes back from hidden.
 */
package app.picker.card2

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.HorizontalScrollEntity
import com.miui.personalassistant.picker.business.home.PageVisibilityObserver
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment
import com.miui.personalassistant.picker.core.page.CardPagingListFragment
import com.miui.personalassistant.picker.views.recycler.HorizontalNestedRecyclerView
import com.miui.personalassistant.picker.util.PickerNavigator
import com.miui.personalassistant.utils.AppLog2
import com.miui.personalassistant.utils.DisplayUtil
import card.track.HorizontalScrollCardTrack
import app.track2.TrackReporter
import app.task2.ExecutorHolder
import app.listener2.CardViewHolder
import app.listener2.CardAdapter
import app.picker.anim.AnimationState
import app.picker.cards.CompactCardAdapter
import app.recycler.exposure.RecyclerExposurePresenter
import app.recycler.lifecycle.RecyclerBinder
import ui.ext.setVisible
import ui.ext.setGone
import ui.ext.postWithDefaultOffset
import java.lang.ref.WeakReference

class HorizontalScrollCardHolder(view: View) : CardViewHolder<Any, CardExtension>(view), View.OnClickListener,
    PageVisibilityObserver {

    /**
     * Assigned on every bind; onClick reads its deeplink when navigating.
     */
    lateinit var mEntity: HorizontalScrollEntity
    lateinit var mCardsRecyclerView: HorizontalNestedRecyclerView
    lateinit var mCardsAdapter: CardAdapter
    lateinit var mArrowIcon:ImageView
    /**
     * Produces the nested card views. It is taken from the page fragment's factory when there is
     * one, otherwise it is created once for this holder.
     */
    var cardFactory: CompactCardAdapter? = null
    lateinit var mTitleView: TextView
    lateinit var mAllButton: TextView
    lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Assigned only when the extension has a fragment, and read by onPageVisibilityChanged.
     */
    lateinit var mExposureHelper: RecyclerBinder

    /**
     * Records that the page went invisible, so exposure is dispatched again only on a
     * hidden-to-visible change and not on every visible event.
     */
    private var hidden = false

    override fun isContentValid(content: Any): Boolean {
        return content is HorizontalScrollEntity
    }

    override fun isCardTypeValid(type: Int): Boolean {
        return type == 4
    }

    override fun bindData(card: Card, content: Any?, row: Int): Boolean {
        mEntity = content as HorizontalScrollEntity
        // An empty title clears the text, so a recycled holder does not keep the previous row's
        // title.
        if (!TextUtils.isEmpty(mEntity.title)) {
            mTitleView.text = mEntity.title
            mTitleView.setTextColor((mTitleView.context.getColor(R.color.pa_text_color_light_black_80_night_white_90)));
            mTitleView.accessibilityHeading = true
        } else {
            mTitleView.text = ""
        }
        // The all button and the arrow show only when there is a deeplink for them to open.
        if (!TextUtils.isEmpty(mEntity.deeplink)) {
            mAllButton.setVisible()
            mArrowIcon.setVisible()
        } else {
            mAllButton.setGone()
            mArrowIcon.setGone()
        }
        mCardsAdapter.setPosition(row) //update row info
        mCardsAdapter.update(mEntity.cardList)
        mCardsAdapter.extension = extension

        // The adapter is attached on the first bind. Later binds reuse it and only notify it after
        // update has been called.
        if (mCardsRecyclerView.adapter == null) {
            mCardsRecyclerView.adapter = mCardsAdapter
        } else {
            mCardsAdapter.notifyDataSetChanged()
        }

        return true
    }

    override fun onClick(v: View) {
        when (v) {
            // Both views share one path. Tracking happens only when the item's entity is a
            // HorizontalScrollEntity, but navigation to mEntity's deeplink runs in either case.
            mAllButton,mArrowIcon -> {
                val card = getItemData()
                val cardExtension: CardExtension? = extension
                val row = holderPosition
                if (card == null || card.cardContentEntity !is HorizontalScrollEntity) {
                    Log.e("PickerTracker", "trackHorizontalScrollCardClick: Entity class type mismatch")
                } else {
                    val track = HorizontalScrollCardTrack.HorizontalScrollCardTrackFactory.create(
                        card,
                        cardExtension,
                        row
                    )
                    track.putTrackParam("click_element_type", "\u66f4\u591a")
                    val trackParams = track.setTrackAction(2).trackParams
                    AppLog2.d(
                        "PickerTracker",
                        "trackHorizontalScrollCardClick: row --> $row, size --> ${trackParams.size}, params --> $trackParams"
                    )
                    TrackReporter.report(trackParams)
                }
                val deeplink = mEntity.deeplink
                PickerNavigator.navigate(deeplink, cardExtension?.fragment,card)
            }
            else -> return
        }
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        mArrowIcon = findViewById(R.id.arrow_more) as ImageView
        mTitleView = findViewById(R.id.tv_title) as TextView
        mAllButton = findViewById(R.id.tv_all) as TextView
        mCardsRecyclerView = findViewById(R.id.rv_horizontal_cards) as HorizontalNestedRecyclerView
        mLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mCardsRecyclerView.setLayoutManager(mLayoutManager)
        // Keeps four off-screen card views cached, so short scrolls back can reuse them without a
        // rebind.
        mCardsRecyclerView.setItemViewCacheSize(4)
        animationState = AnimationState(this)

        CardViewHolder.setClickListeners(arrayOf<View>(mArrowIcon, mAllButton), this)

        // The title's gravity is changed only for right-to-left layouts.
        if (DisplayUtil.isLayoutRtl(context.resources)) {
            mTitleView.gravity = 8388741
        }

        val resources = itemView.resources
        // Half of the end margin and the top margin are applied in the same way to both the all
        // text and the arrow.
        val allTextPadding = resources.getDimensionPixelSize(R.dimen.pa_picker_card_all_text_margin_end) / 2
        val topPadding = resources.getDimensionPixelSize(R.dimen.pa_picker_card_horizontal_margin_top)
        mAllButton.postWithDefaultOffset(topPadding, allTextPadding)
        mArrowIcon.postWithDefaultOffset(topPadding, allTextPadding)
    }

    override fun onViewHolderCreateFinished() {
        super.onViewHolderCreateFinished()
        val extension: CardExtension? = extension as CardExtension?
        mCardsRecyclerView.setRecycledViewPool(extension?.sharedRecycledViewPool)
        val context = this.context
        val position = this.position

        // The factory is resolved only once. It is first taken from a BasicPagingListFragment's
        // viewHolderFactory when that is a CompactCardAdapter; failing that, a new one is given
        // the shared executor pool and attached to this recycler.
        if (cardFactory == null) {
            val fragment = extension?.fragment
            cardFactory = if (fragment is BasicPagingListFragment<*>) {
                fragment.viewHolderFactory as? CompactCardAdapter
            } else {
                null
            }

            if (cardFactory == null) {
                cardFactory = CompactCardAdapter(context)
                cardFactory!!.threadPool = ExecutorHolder.getInstance().pool
                cardFactory!!.attachRoot(mCardsRecyclerView)
            }
        }

        // A new CardAdapter is built on each call, capturing the current position and scroll
        // state.
        val cardAdapter = CardAdapter(context, position, cardFactory!!, true)
        cardAdapter.setScrollState(scrollState)
        cardAdapter.extension = this.extension
        mCardsAdapter = cardAdapter

        // Exposure wiring needs the fragment's lifecycle. With no fragment the method returns
        // early and mExposureHelper stays unassigned.
        if (extension != null) {
            val fragment = this.extension?.fragment?:return
            val helper = RecyclerBinder()
            mExposureHelper = helper
            val presenter = RecyclerExposurePresenter()
            helper.presenter = presenter
            presenter.bindLifecycle(fragment)
            // A weak reference keeps the presenter from holding the recycler view in memory.
            helper.presenter?.rootView = WeakReference(mCardsRecyclerView)
            helper.presenter?.apply {
                // Set to horizontal to match the row's horizontal layout manager.
                isVertical = false
                exposureListener = helper.exposureListener
                setup()
            }
            // Runs a first exposure pass right after setup.
            helper.presenter?.dispatchExposure()
            (this.extension?.fragment as CardPagingListFragment<*>).addVisibilityObserver(this)
        }
    }

    override fun onPageVisibilityChanged(visible: Boolean) {
        if (!visible) {
            hidden = true
        } else {
            if (hidden) {
                hidden = false
                // 漏掉的曝光手动触发
                mExposureHelper.presenter?.apply {
                    // The state is flagged as exposed and the tracker is reset before dispatching,
                    // so the dispatch that follows starts from fresh tracker state.
                    this.state.exposed = true
                    this.exposureTracker?.reset()
                }
                mExposureHelper.presenter?.dispatchExposure()
            }
        }
    }

}
