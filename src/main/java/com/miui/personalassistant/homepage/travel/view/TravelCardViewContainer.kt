/*
 * Keeps one of three travel cards inside a single FrameLayout: the full travel card, the
 * incomplete-trip card and the assistant card, each found by id after its layout is inflated into
 * this container. Each inflate path hides the other cards first. The full and assistant cards fade
 * out through FoldAnimationHelper and are removed and nulled only in the animation callback, so
 * their view fields and shown flags still describe a card until its fade ends. The full card must
 * be inflated before showTravelCard does anything, and every provider getter inflates it on demand
 * before delegating to it. Visibility callbacks go to the full card and TravelCardManager;
 * configuration changes either post a smallest-width update or, when the night bits of uiMode
 * flip, reapply colors and backgrounds on whichever cards are attached.
 */
package com.miui.personalassistant.homepage.travel.view

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import foldanim.FoldAnimationHelper
import travelcard.TravelCardManager
import card.TravelCardStateCallback
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.travelservice.card.CardStateView as TravelBindAccountDelegate
import com.miui.personalassistant.travelservice.card.TravelCardHost as TravelCard
import com.miui.personalassistant.travelservice.card.TravelCardContainer
import com.norsabex.flightsdk.external.card.TravelTitleDelegate
import com.norsabex.flightsdk.external.card.UmeCardActionController
import com.norsabex.flightsdk.external.card.UmeCardConfigProvider
import com.norsabex.flightsdk.external.card.UmeCardResourcesProvider
import com.norsabex.flightsdk.external.card.UmeCardViewProvider
import miuix.animation.listener.TransitionListener
import travel2.TravelCardLayoutChangeListener
import widget.util.showVisible

/**
 * JvmOverloads generates both the (Context) and the (Context, AttributeSet) constructors, so the
 * container can be built in code or inflated from XML.
 */
class TravelCardViewContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), TravelCardContainer, TravelCardStateCallback {

    companion object {
        /**
         * Starting value of cardState and the value resetCardState restores; travelCardHeight
         * reads 0 until the layout listener writes a height.
         */
        const val DEFAULT_STATE = 0
        private const val TAG = "TravelCardViewContainer"
    }

    /**
     * Set only by inflateTravelCardIfNeed and cleared only when the hide fade completes or is
     * cancelled; null means no full card exists.
     */
    var travelCardView: TravelCardView? = null
    /**
     * Set by inflateTravelIncompleteCardIfNeed and cleared at once by hideTravelIncompleteCard,
     * with no fade in between.
     */
    private var travelIncompleteCardView: TravelCardViewIncomplete? = null
    /**
     * This class never assigns a view here, only clears it to null after the hide fade; the public
     * setter is the only way a view gets in.
     */
    var travelAssistantCardView: TravelCardViewAssistant? = null
    /**
     * True from showTravelCard until the hide fade finishes, so repeated show or hide calls in
     * that span return early.
     */
    private var travelCardShown = false
    /**
     * Counterpart of travelCardShown for the assistant card; it is set before the fade-in and
     * cleared only when the fade-out ends with a view still present.
     */
    private var travelBindCardShown = false
    private var cardState = DEFAULT_STATE
    /** cardState as TravelCardLayoutChangeListener reads and writes it: the card height last acted on. */
    var travelCardHeight: Int
        get() = cardState
        set(value) {
            cardState = value
        }
    var linkAnimView: View? = null
    /**
     * Starts true and reflects the last onCardVisible or onCardInvisible call.
     */
    private var serviceCardVisible = true

    /**
     * A private copy, so updateFrom can mutate it and report changed fields against the last
     * configuration seen, not against the shared resources object.
     */
    private val lastConfiguration = Configuration(context.resources.configuration)
    /**
     * Changed only inside the posted block in onConfigurationChanged, after the configuration
     * already reports the new width.
     */
    var smallestScreenWidthDp = context.resources.configuration.smallestScreenWidthDp
    /**
     * Only the night bits are kept, so uiMode changes that leave day or night alone do not trigger
     * the recolor pass.
     */
    private var uiMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

    /**
     * Each new container assigns itself to TravelCardManager, and the layout listener gets this
     * instance so it can read and write travelCardHeight.
     */
    init {
        TravelCardManager.travelCardView = this
        addOnLayoutChangeListener(TravelCardLayoutChangeListener(this))
    }

    /**
     * Null whenever no full card is inflated; the provider getters below never see that null
     * because they inflate first.
     */
    override fun getTravelCard(): TravelCard? =
        travelCardView

    /**
     * Reading any provider detaches the incomplete and assistant cards and attaches the full card
     * as a side effect; the !! relies on inflateTravelCardIfNeed leaving travelCardView set.
     */
    override val umeCardConfigProvider: UmeCardConfigProvider get() {
        inflateTravelCardIfNeed()
        return getTravelCard()!!.umeCardConfigProvider
    }

    override val umeCardResourcesProvider: UmeCardResourcesProvider get() {
        inflateTravelCardIfNeed()
        return getTravelCard()!!.umeCardResourcesProvider
    }

    override val umeCardViewProvider: UmeCardViewProvider get() {
        inflateTravelCardIfNeed()
        return getTravelCard()!!.umeCardViewProvider
    }

    override val cardContext: Context get() {
        inflateTravelCardIfNeed()
        return getTravelCard()!!.cardContext
    }

    override val umeCardActionController: UmeCardActionController get() {
        inflateTravelCardIfNeed()
        return getTravelCard()!!.umeCardActionController
    }

    /**
     * Closing only dismisses the full card's popup menu, and does nothing when no full card
     * exists.
     */
    override fun onClosed() {
        travelCardView?.dismissPopupMenu()
    }

    override fun onOpened() {
    }

    /**
     * Assistant and incomplete cards are hidden before the attached check, so this call always
     * clears them, even when the full card is already present.
     */
    fun inflateTravelCardIfNeed() {
        Log.i(TAG, "inflateTravelCardIfNeed: ${isTravelCardAttached()}")
        if (isTravelAssistantCardAttached()) {
            hideTravelAssistantCard()
        }
        if (isTravelIncompleteCardAttached()) {
            hideTravelIncompleteCard()
        }
        // While a hidden full card is still fading out it counts as attached, so this returns
        // early instead of adding a second card with the same id.
        if (isTravelCardAttached()) {
            return
        }
        // Inflating with this as root attaches the new layout to the container, which is what lets
        // findViewById below locate it; it is shown only later by showTravelCard.
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.pa_layout_travel_card_view, this)
        travelCardView = findViewById(R.id.travel_card_view)
        travelCardView?.travelCardContainer = this
    }

    /**
     * removeView clears the parent, so a card removed but not yet nulled already counts as
     * detached.
     */
    fun isTravelCardAttached(): Boolean = travelCardView?.parent != null

    /**
     * Needs an inflated card and does nothing if it is already shown; the flag is set before the
     * animations start.
     */
    override fun showTravelCard() {
        Log.i(TAG, "showTravelCard: ${isTravelCardAttached()}, travelCardShown: $travelCardShown")
        if (!isTravelCardAttached() || travelCardShown) {
            return
        }
        travelCardShown = true
        travelCardView?.showVisible()
        // The title transition is the delayed one; the content view fades its alpha in directly.
        FoldAnimationHelper.transitionTitleDelayed(travelCardView?.titleDelegate?.titleRootView, true)
        FoldAnimationHelper.transitionAlpha(travelCardView?.currentTravelView, true)
    }


    override fun hideTravelCard() {
        Log.i(TAG, "hideTravelCard: ${isTravelCardAttached()}, travelCardShown: $travelCardShown")
        if (!isTravelCardAttached() || !travelCardShown) {
            return
        }
        travelCardView?.let { cardView ->
            FoldAnimationHelper.transitionTitleDelayed(cardView.titleDelegate?.titleRootView, false)
            // The card is detached only after its fade-out has finished or been cancelled
            FoldAnimationHelper.transitionAlpha(travelCardView?.currentTravelView, false, object : TransitionListener() {
                // Until the fade ends, travelCardShown stays true and the card still counts
                // as attached, so showTravelCard and inflateTravelCardIfNeed return early in that
                // window.
                override fun onCancel(target: Any?) {
                    onComplete(target)
                }

                override fun onComplete(target: Any?) {
                    // Reads the field at completion time, which still holds the same card because
                    // inflate returns early while it is attached; the back-reference is cleared
                    // before the view is removed.
                    travelCardView?.also {
                        it.travelCardContainer = null
                        removeView(it)
                        travelCardView = null
                        travelCardShown = false
                    }
                }
            })
        }
    }

    /**
     * No flag and no animation: it only makes an inflated incomplete card visible and does nothing
     * when none exists.
     */
    override fun showTravelIncompleteCard() {
        Log.i(TAG, "showTravelIncompleteCard: ${isTravelIncompleteCardAttached()}")
        travelIncompleteCardView?.showVisible()
    }

    /**
     * Removes and nulls the card at once, so a following inflateTravelIncompleteCardIfNeed adds a
     * fresh one.
     */
    override fun hideTravelIncompleteCard() {
        Log.i(TAG, "hideTravelIncompleteCard: ${isTravelIncompleteCardAttached()}")
        travelIncompleteCardView?.also {
            it.travelIncompleteCardContainer = null
            removeView(it)
            travelIncompleteCardView = null
        }
    }

    /**
     * Kept as one Runnable in a field so removeCallbacks can match and cancel the earlier post.
     */
    private val dismissIncompleteCard = Runnable { hideTravelIncompleteCard() }

    /**
     * The incomplete card goes away once it has been shown for the configured disappear time
     * (seconds), counted from the time stored when it was recorded.
     */
    override fun resetDismissTimer() {
        // Cancels any pending dismissal first, so only the most recent timer can remove the card.
        removeCallbacks(dismissIncompleteCard)
        val shownAt = TravelMMKVHelper.getInstance().getLong("incomplete_travel_card_time", 0L)
        // Example: a disappear time of 30 and a stored time 10,000 ms ago give 30,000 − 10,000 =
        // 20,000 ms; stored 40 s ago gives −10,000, clamped to 0, so the card is dismissed on the
        // next posted run; the default 0 timestamp also yields a negative remainder.
        val remaining = TravelCenter.configManager.incompleteDisappearTime * 1000L - (System.currentTimeMillis() - shownAt)
        postDelayed(dismissIncompleteCard, remaining.coerceAtLeast(0L))
    }

    /**
     * Unlike the full-card path, this returns before hiding anything when the incomplete card is
     * already attached.
     */
    fun inflateTravelIncompleteCardIfNeed() {
        Log.i(TAG, "inflateTravelIncompleteCardIfNeed: ${isTravelIncompleteCardAttached()}")
        if (isTravelIncompleteCardAttached()) {
            return
        }
        // The full and assistant cards only start their fade-out here, so the incomplete card is
        // added while they are still fading and removal waits for their callbacks.
        hideTravelCard()
        hideTravelAssistantCard()
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.pa_layout_travel_incomplete_card_view, this)
        travelIncompleteCardView = findViewById(R.id.travel_incomplete_card_view)
        travelIncompleteCardView?.travelIncompleteCardContainer = this
    }

    fun isTravelIncompleteCardAttached(): Boolean =
        travelIncompleteCardView?.parent != null

    /**
     * The incomplete and assistant cards are both exposed through the TravelBindAccountDelegate
     * type; the incomplete card is null when not inflated.
     */
    override val travelIncompleteCard: TravelBindAccountDelegate?
        get() = travelIncompleteCardView

    override val travelAssistantCard: TravelBindAccountDelegate?
        get() = travelAssistantCardView

    /**
     * Null when no full card exists.
     */
    override val titleDelegate: TravelTitleDelegate? get() = travelCardView?.titleDelegate

    /**
     * Guarded only by travelBindCardShown; the attachment check appears in the log message alone.
     */
    override fun showTravelAssistantCard() {
        Log.i(TAG, "showTravelAssistantCard: ${isTravelAssistantCardAttached()}, travelBindCardShown: $travelBindCardShown")
        if (travelBindCardShown) {
            return
        }
        travelBindCardShown = true
        travelAssistantCardView?.showVisible()
        FoldAnimationHelper.transitionAlpha(travelAssistantCardView?.travelBindAccountView, true)
    }

    /**
     * Returns unless a show was recorded; the view is removed only after the fade, and a cancelled
     * fade takes the same removal path.
     */
    override fun hideTravelAssistantCard() {
        Log.i(TAG, "hideTravelAssistantCard: ${isTravelAssistantCardAttached()}, travelBindCardShown: $travelBindCardShown")
        if (!travelBindCardShown) {
            return
        }
        FoldAnimationHelper.transitionAlpha(travelAssistantCardView?.travelBindAccountView, false, object :
            TransitionListener() {
            override fun onCancel(target: Any?) {
                onComplete(target)
            }

            // travelBindCardShown is reset inside the also block, so it clears only when a view
            // was still set at completion.
            override fun onComplete(target: Any?) {
                travelAssistantCardView?.also {
                    it.travelAssistantCardContainer = null
                    removeView(it)
                    travelAssistantCardView = null
                    travelBindCardShown = false
                }
            }
        })
    }

    fun isTravelAssistantCardAttached(): Boolean = travelAssistantCardView?.parent != null

    /**
     * Takes the full and incomplete cards away before the assistant card is inflated, as the
     * other inflate calls hide the cards they replace.
     */
    fun removeAllCards() {
        hideTravelCard()
        hideTravelIncompleteCard()
    }

    /**
     * Returns travelCardHeight to DEFAULT_STATE.
     */
    fun resetCardState() {
        cardState = DEFAULT_STATE
    }

    /**
     * Records the state before forwarding it to the full card, when one exists, and to
     * TravelCardManager.
     */
    override fun onCardVisible() {
        Log.i(TAG, "onServiceCardVisible: ")
        serviceCardVisible = true
        travelCardView?.onServiceCardVisible()
        TravelCardManager.setTravelCardVisible(true)
    }

    override fun onCardInvisible() {
        Log.i(TAG, "onServiceCardInvisible: ")
        serviceCardVisible = false
        travelCardView?.onServiceCardInvisible()
        TravelCardManager.setTravelCardVisible(false)
    }

    /**
     * Reports the last forwarded state, true before either callback has run.
     */
    override fun isCardVisible(): Boolean = serviceCardVisible

    /**
     * With no full card it reports true without filling localRect; otherwise getGlobalVisibleRect
     * fills the rect and returns whether any part is visible on screen.
     */
    override fun getCardVisibleRect(localRect: Rect): Boolean {
        if (!isTravelCardAttached()) {
            return true
        }
        return getGlobalVisibleRect(localRect)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        if (newConfig == null) {
            return
        }
        // updateFrom copies the new values into lastConfiguration and returns a bitmask of the
        // fields that changed.
        val configDiff = lastConfiguration.updateFrom(newConfig)
        if (configDiff.and(ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE) != 0) {
            // Posted so the width update runs later in the message queue, not during configuration
            // dispatch.
            post {
                // Compared when the post runs: a width change from 360 to 600 and back to 360
                // before it runs leaves both checks equal to the stored width, so the card is
                // never told.
                if (lastConfiguration.smallestScreenWidthDp != smallestScreenWidthDp) {
                    smallestScreenWidthDp = lastConfiguration.smallestScreenWidthDp
                    travelCardView?.onSmallestScreenWidthChanged()
                }
            }
        }
        if (configDiff.and(ActivityInfo.CONFIG_UI_MODE) != 0) {
            // Example: a change that leaves the night bits as they were, such as a uiMode type
            // change, sets the CONFIG_UI_MODE bit but is skipped here.
            val newUiMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (uiMode != newUiMode) {
                Log.i(TAG, "UI mode changed")
                uiMode = newUiMode
                // Reapply the day/night colors and backgrounds of every attached card
                if (isTravelCardAttached()) {
                    travelCardView?.let { cardView ->
                        cardView.currentTravelView.setBackgroundColor(
                            cardView.context.getColor(R.color.pa_travel_current_view_background_color)
                        )
                        cardView.train12306Divider.setBackgroundColor(
                            cardView.context.getColor(R.color.pa_travel_divider_color)
                        )
                        cardView.train12306NumberView.setTextColor(
                            cardView.context.getColor(R.color.pa_travel_departure_train_number_color)
                        )
                        // Clearing the backgrounds resets the view's stored resource id;
                        // setBackgroundResource skips a call with the same id, so without this the
                        // drawables below would not be loaded again.
                        cardView.train12306ExtraServiceLeftView.background = null
                        cardView.train12306ExtraServiceMiddleView.background = null
                        cardView.train12306ExtraServiceRightView.background = null
                        cardView.train12306ExtraServiceLeftView.setBackgroundResource(
                            R.drawable.pa_travel_train_extra_service_text_background
                        )
                        cardView.train12306ExtraServiceLeftView.setTextColor(
                            cardView.context.getColor(R.color.pa_travel_train_extra_service_text_color)
                        )
                        cardView.train12306ExtraServiceMiddleView.setBackgroundResource(
                            R.drawable.pa_travel_train_extra_service_text_background
                        )
                        cardView.train12306ExtraServiceMiddleView.setTextColor(
                            cardView.context.getColor(R.color.pa_travel_train_extra_service_text_color)
                        )
                        cardView.train12306ExtraServiceRightView.setBackgroundResource(
                            R.drawable.pa_travel_train_extra_service_text_background
                        )
                        cardView.train12306ExtraServiceRightView.setTextColor(
                            cardView.context.getColor(R.color.pa_travel_train_extra_service_text_color)
                        )
                        cardView.train12306ProvideServiceView.setTextColor(
                            cardView.context.getColor(R.color.pa_travel_provide_service_text_color)
                        )

                        val boardingServiceGroupView = cardView.travelBoardingServiceGroupView
                        boardingServiceGroupView.groupDivider.setBackgroundColor(
                            boardingServiceGroupView.context
                                .getColor(R.color.pa_travel_boarding_service_group_view_divider_color)
                        )
                        boardingServiceGroupView.boardingGate.setTextColor(
                            boardingServiceGroupView.context.getColor(R.color.pa_travel_departure_train_gate_color)
                        )
                        boardingServiceGroupView.train12306GateView.setTextColor(
                            boardingServiceGroupView.context.getColor(R.color.pa_travel_departure_train_gate_text_color)
                        )
                        boardingServiceGroupView.train12306SeatView.setTextColor(
                            boardingServiceGroupView.context.getColor(R.color.pa_travel_departure_train_seat_text_color)
                        )
                        // The three service views recolor themselves through their own
                        // updateTextColors.
                        boardingServiceGroupView.serviceViewStart.updateTextColors()
                        boardingServiceGroupView.serviceViewMiddle.updateTextColors()
                        boardingServiceGroupView.serviceViewEnd.updateTextColors()

                        val departureInfoView = cardView.travelDepartureInfoView
                        departureInfoView.dateView.setTextColor(
                            departureInfoView.context.getColor(R.color.pa_travel_departure_date_text_color)
                        )
                        departureInfoView.weatherTv.setTextColor(
                            departureInfoView.context.getColor(R.color.pa_travel_weather_info_text_color)
                        )
                        val weatherInfoView = departureInfoView.weatherInfoView
                        // Nulled first for the same reason as the extra-service views, so the
                        // weather drawable is really loaded again.
                        weatherInfoView.background = null
                        weatherInfoView.setBackgroundResource(R.drawable.pa_bg_travel_weather)

                        val extraServiceGroupView = cardView.travelExtraServiceGroupView
                        extraServiceGroupView.background = null
                        extraServiceGroupView.setBackgroundColor(
                            extraServiceGroupView.context.getColor(R.color.pa_travel_extra_services_background_color)
                        )
                        extraServiceGroupView.travelExtraServiceDividerMiddle.background = null
                        extraServiceGroupView.travelExtraServiceDividerEnd.background = null
                        extraServiceGroupView.travelExtraServiceDividerMiddle.setBackgroundColor(
                            extraServiceGroupView.context
                                .getColor(R.color.pa_travel_boarding_service_group_view_divider_color)
                        )
                        extraServiceGroupView.travelExtraServiceDividerEnd.setBackgroundColor(
                            extraServiceGroupView.context
                                .getColor(R.color.pa_travel_boarding_service_group_view_divider_color)
                        )
                        extraServiceGroupView.travelExtraServiceStartView.refreshResources()
                        extraServiceGroupView.travelExtraServiceMiddleView.refreshResources()
                        extraServiceGroupView.travelExtraServiceEndView.refreshResources()

                        val trainFlightNumberView = cardView.travelTrainFlightNumberView
                        trainFlightNumberView.trainOrFlightNumberTv.setTextColor(
                            trainFlightNumberView.context.getColor(R.color.pa_travel_train_or_flight_number_text_color)
                        )
                        // Departure and arrival station views recolor their text through their own
                        // refreshTextColors.
                        cardView.travelDepartureStationInfoView.refreshTextColors()
                        cardView.travelArrivalStationInfoView.refreshTextColors()

                        val nearView = cardView.nearTravelView
                        nearView.nearTravelDivider.setBackgroundColor(
                            nearView.context.getColor(R.color.pa_travel_boarding_service_group_view_divider_color)
                        )
                        nearView.nearTravelView.setBackgroundColor(
                            nearView.context.getColor(R.color.pa_travel_current_view_background_color)
                        )
                        // setImageResource loads the arrow drawable again on each call.
                        nearView.nearArrowIcon.setImageResource(R.drawable.pa_travel_card_icon_arrow_right)
                        nearView.nearTopLabel.setTextColor(
                            nearView.context.getColor(R.color.pa_travel_near_top_label_text_color)
                        )
                        nearView.nearTopAll.setTextColor(
                            nearView.context.getColor(R.color.pa_travel_near_top_label_text_color)
                        )
                        nearView.nearDeptDateAndNo.setTextColor(
                            nearView.context.getColor(R.color.pa_travel_near_top_label_text_color)
                        )
                        nearView.nearDeptTimeAndStation.setTextColor(
                            nearView.context.getColor(R.color.pa_travel_departure_date_text_color)
                        )
                        nearView.incompleteTravelTip.setTextColor(
                            nearView.context.getColor(R.color.pa_travel_departure_date_text_color)
                        )
                        cardView.sourceDisclaimerView.setTextColor(
                            cardView.context.getColor(R.color.pa_travel_small_text_color)
                        )
                    }
                }
                // The assistant and incomplete cards share field names and get the same colors;
                // each is checked on its own because another card may still be fading out while
                // one is attached.
                if (isTravelAssistantCardAttached()) {
                    travelAssistantCardView?.let { assistantView ->
                        assistantView.travelBindAccountView.setBackgroundColor(
                            assistantView.context.getColor(R.color.pa_travel_current_view_background_color)
                        )
                        assistantView.travelBindAccountNegativeTv.setImageResource(R.drawable.pa_ic_close)
                        assistantView.travelBindAccountTip.setTextColor(
                            assistantView.context.getColor(R.color.pa_travel_departure_train_seat_text_color)
                        )
                    }
                }
                // Same recolor as the assistant card, applied to the incomplete card when it is
                // attached.
                if (isTravelIncompleteCardAttached()) {
                    travelIncompleteCardView?.let { incompleteView ->
                        incompleteView.travelBindAccountView.setBackgroundColor(
                            incompleteView.context.getColor(R.color.pa_travel_current_view_background_color)
                        )
                        incompleteView.travelBindAccountNegativeTv.setImageResource(R.drawable.pa_ic_close)
                        incompleteView.travelBindAccountTip.setTextColor(
                            incompleteView.context.getColor(R.color.pa_travel_departure_train_seat_text_color)
                        )
                    }
                }
            }
        }
    }

}
