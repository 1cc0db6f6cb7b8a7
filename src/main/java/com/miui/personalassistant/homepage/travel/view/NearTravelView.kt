/*
 * Shows the nearest-trip card in one of two states: a trip with date, time and station rows, or an
 * incomplete-binding prompt with a train or flight icon and two tip texts. Callers drive it
 * through the NearTravelCardView setters. These setters toggle the trip frame, divider and
 * boarding block against the incomplete view, and they record the source, the trip id and the
 * train flag. The public setVisibility refuses to show the card until a trip is set, so the
 * setters show it through super.setVisibility. Every view field is bound in onFinishInflate and
 * must not be read before it.
 */
package com.miui.personalassistant.homepage.travel.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.travel.track.TravelCardClickArea
import com.miui.personalassistant.travelservice.card.NearTravelCardView
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import app.travelcard.TravelCardClickWrapper

/**
 * 最近行程卡片
 */
class NearTravelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TravelBaseView(context, attrs), NearTravelCardView {
    /**
     * Trip id from the last trip setter; reset leaves it unchanged.
     */
    var mTravelId: String? = null

    /**
     * Caller-supplied source, stored as "-1" when the caller passes null.
     */
    var source: String = ""

    /**
     * True after setNearDeptDateAndNo and false after setNearDeptTimeAndStation;
     * setNearTravelStatus copies it from its train argument.
     */
    var trainTravel = false

    // 进入行程
    var hasNearTravel = false

    // 绑卡
    var hasNearIncompleteTravel = false

    // 【主存】最近行程卡片容器
    private lateinit var nearTravelContainer: View

    // 【主】“最近要去”字样
    lateinit var nearTopLabel: TextView

    // 【次】“全部行程”字样
    lateinit var nearTopAll: TextView
    lateinit var nearArrowIcon: ImageView

    // 【次】全部行程 点击 整体
    lateinit var nearAllTripLayout: LinearLayout
    private lateinit var nearTrainFlightIcon: ImageView

    // 出发日期 + 车次号、航班号
    lateinit var nearDeptDateAndNo: TextView

    // 出发时间 + 出发地点
    lateinit var nearDeptTimeAndStation: TextView

    // 【主】行程矩形框（上半） + 分割线 + 值机登机（下半）
    private lateinit var nearTravelFrameLayout: FrameLayout

    // 分割线
    lateinit var nearTravelDivider: View

    // 值机登机 整体
    private lateinit var nearBoardLayout: LinearLayout

    // 补全行程 整体
    private lateinit var incompleteCardView: View
    private lateinit var incompleteTravelIcon: ImageView

    // 补全行程提示：主要信息
    lateinit var incompleteTravelTip: TextView

    // 补全行程提示：次要信息【授权】
    lateinit var incompleteTravelAuthTip: TextView
    /**
     * Texts for the incomplete prompt; setViewStyle replaces a null or empty value with a train or
     * flight string resource.
     */
    private var tipText: String? = null
    private var authText: String? = null

    override val nearTravelView: View
        get() = this
    override val nearDeptDateAndNoView: TextView
        get() = nearDeptDateAndNo
    override val nearDeptTimeAndStationView: TextView
        get() = nearDeptTimeAndStation
    val nearAllTripView: View
        get() = nearAllTripLayout

    /**
     * Rebuilt on each read, so comparing it with another CardConfig checks both strings through
     * data-class equality.
     */
    private val currentConfig: CardConfig
        get() = CardConfig(tipText, authText)

    data class CardConfig(val tipText: String?, val authText: String?)

    /**
     * Picks the icon and fallback texts by the train flag; texts that are already set are kept,
     * and only missing ones are filled.
     */
    private fun setViewStyle(train: Boolean) {
        incompleteTravelIcon.setImageResource(
            if (train) R.drawable.pa_ic_travel_near_train
            else R.drawable.pa_ic_travel_near_plane
        )
        if (tipText.isNullOrEmpty()) {
            tipText = context.getString(
                if (train) R.string.pa_travel_incomplete_train_near_card_title
                else R.string.pa_travel_incomplete_flight_near_card_title
            )
        }
        incompleteTravelTip.text = tipText
        if (authText.isNullOrEmpty()) {
            authText = context.getString(
                if (train) R.string.pa_travel_incomplete_train_near_card_auth_text
                else R.string.pa_travel_incomplete_flight_near_card_auth_text
            )
        }
        incompleteTravelAuthTip.text = authText
    }

    /**
     * Toggles the trip frame, divider and boarding block together; GONE frees their layout space
     * while the incomplete view is shown.
     */
    fun setNearTravelVisible(visible: Boolean) {
        if (visible) {
            nearTravelFrameLayout.visibility = VISIBLE
            nearTravelDivider.visibility = VISIBLE
            nearBoardLayout.visibility = VISIBLE
        } else {
            nearTravelFrameLayout.visibility = GONE
            nearTravelDivider.visibility = GONE
            nearBoardLayout.visibility = GONE
        }
    }

    /**
     * Same steps as setNearDeptDateAndNo except for the plane icon and trainTravel false; it hides
     * the incomplete view and shows the card through super.
     */
    override fun setNearDeptTimeAndStation(source: String?, travelId: String?) {
        setNearTravelVisible(true)
        nearTrainFlightIcon.setImageResource(R.drawable.pa_ic_travel_near_plane)
        this.hasNearTravel = true
        this.trainTravel = false
        this.source = source ?: "-1"
        this.mTravelId = travelId
        incompleteCardView.visibility = GONE
        super.setVisibility(VISIBLE)
    }

    override fun setNearDeptDateAndNo(source: String?, travelId: String?) {
        setNearTravelVisible(true)
        nearTrainFlightIcon.setImageResource(R.drawable.pa_ic_travel_near_train)
        this.hasNearTravel = true
        this.trainTravel = true
        this.source = source ?: "-1"
        this.mTravelId = travelId
        incompleteCardView.visibility = GONE
        super.setVisibility(VISIBLE)
    }

    /**
     * Switches to the incomplete prompt without setting hasNearTravel, so the card is shown
     * through super, and a later external setVisibility(VISIBLE) is still blocked unless a trip
     * setter has run.
     */
    override fun setNearTravelStatus(source: String?, train: Boolean) {
        Log.d("showNearIncompleteTravel", "isTrain: $train")
        super.setVisibility(VISIBLE) // 补全绑定信息依然显示行程卡片
        setNearTravelVisible(false)
        incompleteCardView.visibility = VISIBLE
        hasNearIncompleteTravel = true
        this.source = source ?: "-1"
        this.trainTravel = train

        //update content string from shared info when in auth task shows, otherwise use current content
        val mmkv = TravelMMKVHelper.getInstance()
        // The keys depend on the train flag, so stored train and flight texts are kept apart.
        val titleKey = if (train) "incomplete_auth_train_sec_card_title" else "incomplete_auth_flight_sec_card_title"
        val summaryKey = if (train) "incomplete_auth_train_sec_card_summary" else "incomplete_auth_flight_sec_card_summary"
        val newConfig = CardConfig(mmkv.getString(titleKey), mmkv.getString(summaryKey))
        // Redraws only when the stored pair differs from the current pair. For example, suppose an
        // earlier redraw filled in the defaults and the stored values are null: (null, null)
        // differs from the filled pair, so the texts are cleared and setViewStyle refills them for
        // the current flag. If the stored pair equals the current one, the icon and texts stay as
        // they are.
        if (newConfig != currentConfig) {
            tipText = newConfig.tipText
            authText = newConfig.authText
            setViewStyle(train)
        }
    }

    /**
     * Clears both flags and hides the card through super; the trip id, source and train flag are
     * kept.
     */
    override fun reset() {
        hasNearTravel = false
        hasNearIncompleteTravel = false
        super.setVisibility(GONE)
    }

    /**
     * requireViewById throws if an id is missing from the inflated layout, so the layout and these
     * ids must match.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        nearTravelContainer = requireViewById(R.id.travel_near_travel_view)
        nearTopLabel = requireViewById(R.id.travel_near_top_label)
        nearTopAll = requireViewById(R.id.travel_near_top_all)
        nearArrowIcon = requireViewById(R.id.travel_near_arrow_icon)
        nearAllTripLayout = requireViewById(R.id.layout_travel_near_top_all)
        nearTrainFlightIcon = requireViewById(R.id.travel_near_travel_icon)
        nearDeptDateAndNo = requireViewById(R.id.travel_near_dept_date_and_no)
        nearDeptTimeAndStation = requireViewById(R.id.travel_near_dept_time_and_station)
        nearTravelFrameLayout = requireViewById(R.id.travel_near_frame_layout)
        nearTravelDivider = requireViewById(R.id.travel_near_divider)
        nearBoardLayout = requireViewById(R.id.layout_near_board)
        incompleteCardView = requireViewById(R.id.travel_near_travel_incomplete_view)
        incompleteTravelIcon = requireViewById(R.id.travel_near_travel_icon_incomplete)
        incompleteTravelTip = requireViewById(R.id.travel_near_travel_incomplete_tip)
        incompleteTravelAuthTip = requireViewById(R.id.travel_near_travel_incomplete_auth_tip)
        nearAllTripLayout.contentDescription =
            resources.getString(R.string.pa_travel_near_accessibility_all_trip)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Every listener, null included, is wrapped and tagged NEAR_AREA.
        super.setOnClickListener(TravelCardClickWrapper(listener, TravelCardClickArea.NEAR_AREA))
    }

    override fun setVisibility(visibility: Int) {
        // Blocks showing until a trip setter has run; any value other than VISIBLE passes through.
        if (visibility == VISIBLE && !hasNearTravel) {
            return
        }
        super.setVisibility(visibility)
    }
}
