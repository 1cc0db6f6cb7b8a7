/*
 * Drives the travel account-binding prompt card: setCardVisible fills its tip, preview image and
 * button from values stored in TravelMMKVHelper, and a click either dismisses the card or opens
 * TravelCpBindActivity. The views are lateinit fields bound in onFinishInflate, so setCardVisible
 * and onClick need inflation to have finished first. Showing and hiding go through the optional
 * travelAssistantCardContainer, and those calls do nothing while it is null. Each exposure and
 * each click is reported to AnalyticsTracker with a fixed set of parameters.
 */
package com.miui.personalassistant.homepage.travel.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cell.CellOutlineProvider
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.page.TravelCpBindActivity
import com.miui.personalassistant.travelservice.card.CardStateView as TravelBindAccountDelegate
import com.miui.personalassistant.travelservice.card.TravelCardContainer
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.utils.IntentUtils
import app.image.ImageUtil
import app.track2.AnalyticsTracker
import ui.ext.postWithOffset

class TravelCardViewAssistant @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TravelBaseView(context, attrs), TravelBindAccountDelegate, View.OnClickListener {

    lateinit var travelBindAccountTip: TextView
    lateinit var travelBindAccountTv: TextView
    lateinit var travelBindAccountNegativeTv: ImageView
    private lateinit var travelAssistantCardView: TravelCardViewAssistant
    lateinit var travelTripPreview: ImageView
    lateinit var travelBindAccountView: View
        private set
    var travelAssistantCardContainer: TravelCardContainer? = null

    // 工具-助手卡片-数据
    private var cardTipText: String? = null
    private var cardImageUri: String? = null
    private var cardButtonText: String? = null

    /**
     * This snapshot is used to detect changes. Its button part comes from the displayed text
     * rather than cardButtonText. When the stored button text is empty, the default label is
     * shown, and the empty stored value never equals that label, so the refresh runs again on
     * every call.
     */
    private fun getCurrentConfig(): CardConfig = CardConfig(cardTipText, cardImageUri, travelBindAccountTv.text?.toString())

    // 根据授权类型刷新授权卡片的文案、图片和按钮
    override fun setCardVisible(isAuth: Boolean) {
        val helper = TravelMMKVHelper.getInstance()
        // isAuth chooses between two sets of stored keys: the plain auth set and the holiday auth
        // set.
        val config = if (isAuth) {
            CardConfig(
                helper.getString("travel_service_auth_card_text"),
                helper.getString("travel_service_auth_card_url"),
                helper.getString("travel_service_auth_button_text")
            )
        } else {
            CardConfig(
                helper.getString("travel_service_holiday_auth_card_text"),
                helper.getString("travel_service_holiday_auth_card_url"),
                helper.getString("travel_service_holiday_auth_button_text")
            )
        }

        // Data-class equality compares all three fields, so the views are rewritten only when some
        // stored value differs from what is currently shown.
        if (config != getCurrentConfig()) {
            cardTipText = config.tipText
            cardImageUri = config.imageUri
            cardButtonText = config.buttonText
            // Null or empty stored text falls back to the bundled string resource, and the button
            // label below follows the same rule.
            travelBindAccountTip.text =
                cardTipText.takeUnless { it.isNullOrEmpty() } ?: context.getString(R.string.pa_travel_bind_account_tip_new)
            val imageUri = cardImageUri
            if (!imageUri.isNullOrEmpty()) {
                // A non-empty URI is loaded with pa_journey_preview as both the placeholder and
                // the error image; otherwise the bundled preview is set directly.
                ImageUtil.loadImageDefaults(
                    imageUri,
                    travelTripPreview,
                    0,
                    R.drawable.pa_journey_preview,
                    R.drawable.pa_journey_preview
                )
            } else {
                travelTripPreview.setImageResource(R.drawable.pa_journey_preview)
            }
            travelBindAccountTv.text = cardButtonText.takeUnless { it.isNullOrEmpty() }
                ?: context.getString(R.string.pa_travel_bind_account_positive_new)
        }
        // This runs whether or not the content changed, so every call asks the container to show
        // the card and records one exposure event.
        travelAssistantCardContainer?.showTravelAssistantCard()

        val trackParams = mapOf<String, Any>(
            "version_type" to "普通授权卡片_无数据",
            "is_multi_itinerary" to "false",
            "stroke_type_one" to "未知",
            "stroke_type_two" to "未知",
            "is_bound" to "未绑定",
            "page_target" to "列表页"

        )
        AnalyticsTracker.trackExpose(
            "603.1.30.1.43544",
            trackParams
        )
    }

    private fun setViewRadiusOutline(view: View?) {
        // A null view is ignored; otherwise the view's outline comes from a CellOutlineProvider
        // built for that view.
        view?.let { it.outlineProvider = CellOutlineProvider(it) }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        travelBindAccountTip = requireViewById(R.id.pa_travel_bind_account_tip)

        travelAssistantCardView = requireViewById(R.id.travel_assistant_card_view)

        travelBindAccountView = requireViewById(R.id.travel_bind_account_tip_view)
        travelTripPreview = requireViewById(R.id.image_trip_preview)


        // The whole tip view shares this click listener with the two buttons, and onClick treats
        // every view except the negative one as the authorise action.
        travelBindAccountView.setOnClickListener(this)
        travelBindAccountNegativeTv = requireViewById(R.id.travel_bind_account_negative_tv)
        // Converts 6 dp to whole pixels by truncating; at density 2.75 the result is 16 px, with
        // 16.5 cut down.
        val offset = (6 * travelBindAccountNegativeTv.resources.displayMetrics.density).toInt()
        travelBindAccountNegativeTv.postWithOffset(travelBindAccountNegativeTv.parent as View, offset, offset)
        travelBindAccountTv = requireViewById(R.id.travel_bind_account_positive_tv)
        travelBindAccountNegativeTv.setOnClickListener(this)
        travelBindAccountTv.setOnClickListener(this)
        setViewRadiusOutline(travelBindAccountView)
    }

    override fun hide() {
        travelAssistantCardContainer?.hideTravelAssistantCard()
    }

    override fun onClick(view: View?) {
        // Dismissing stores show_travel_assistant as false and records the close time in epoch
        // milliseconds, then hides the card through the container.
        if (view == travelBindAccountNegativeTv) {
            Log.i("TravelCardViewAssistant", "onClick: travelBindAccountNegativeTv")
            TravelMMKVHelper.getInstance().put(false, "show_travel_assistant", false)

            val trackParams = mapOf<String, Any>(
                "version_type" to "普通授权卡片_无数据",
                "is_bound" to "未绑定",
                "is_multi_itinerary" to "false",
                "stroke_type_one" to "未知",
                "stroke_type_two" to "未知",
                "click_element_text" to "忽略"
            )
            AnalyticsTracker.trackClick(
                "603.1.30.1.43545",
                trackParams
            )

            TravelMMKVHelper.getInstance().put(System.currentTimeMillis(), "close_travel_assistant_time", false)
            hide()
            return
        }
        Log.i("TravelCardViewAssistant", "onClick: travelBindAccountTv")

        val trackParams = mapOf<String, Any>(
            "version_type" to "普通授权卡片_无数据",
            "is_bound" to "未绑定",
            "is_multi_itinerary" to "false",
            "stroke_type_one" to "未知",
            "stroke_type_two" to "未知",
            "click_element_text" to "授权"
        )
        AnalyticsTracker.trackClick(
            "603.1.30.1.43545",
            trackParams
        )

        // The stored holiday auth type decides the intent extras. 0, which is also the default
        // when nothing is stored, sends source; 2 sends bindType train; any other value sends
        // bindType flight.
        when (val authType = TravelMMKVHelper.getInstance().getInt("travel_service_holiday_auth_type", 0)) {
            0 ->
                with(Intent(context, TravelCpBindActivity::class.java)) {
                    putExtra("source", "负一屏卡片")
                    // The new-task flag lets the activity start succeed from a context that is not
                    // an Activity.
                    IntentUtils.startActivity(context, this, Intent.FLAG_ACTIVITY_NEW_TASK)
                }

            else -> {
                val isTrain = authType == 2
                with(Intent(context, TravelCpBindActivity::class.java)) {
                    putExtra(
                        "bindType",
                        if (isTrain) {
                            "train"
                        } else {
                            "flight"
                        }
                    )
                    IntentUtils.startActivity(context, this, Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
        }
    }

    override fun show() {
    }

    override fun setCardStatus(source: String?, train: Boolean) {
    }

    /**
     * Groups the three card values so that setCardVisible can compare stored content with
     * displayed content in one equality check.
     */
    data class CardConfig(
        val tipText: String?,
        val imageUri: String?,
        val buttonText: String?
    )
}
