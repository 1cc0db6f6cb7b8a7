/*
 * Shows a card that asks the user to bind a train or flight account, with title, button label and
 * preview image read from TravelMMKVHelper and resource fallbacks. setCardStatus is the entry
 * point: it records the train flag and source, restyles only when the stored values differ from
 * those last applied, restarts the container's dismiss timer and reports an exposure event.
 * onClick either overwrites the stored incomplete-card keys and hides the card, or reports a click
 * and opens TravelCpBindActivity for the same train or flight type. Child views are bound in
 * onFinishInflate, so the lateinit fields must not be read before inflation ends.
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
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.travel.track.TravelCardClickArea
import com.miui.personalassistant.service.travel.page.TravelCpBindActivity
import com.miui.personalassistant.travelservice.card.CardStateView as TravelBindAccountDelegate
import com.miui.personalassistant.travelservice.card.TravelCardContainer
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.IntentUtils2
import app.image.ImageUtil
import traveltrack.TravelCardTracker
import widget.util.ViewExtensions

class TravelCardViewIncomplete @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TravelBaseView(context, attrs), TravelBindAccountDelegate, View.OnClickListener {

    lateinit var travelBindAccountTip: TextView
    private lateinit var travelTripPreview: ImageView
    lateinit var travelBindAccountView: View
    lateinit var travelBindAccountNegativeTv: ImageView
    private lateinit var travelBindAccountTv: TextView
    /**
     * Owner that hides the card and runs its dismiss timer; while it is null, hide and the timer
     * reset in setCardStatus do nothing.
     */
    var travelIncompleteCardContainer: TravelCardContainer? = null

    /**
     * Last applied title, image URL and button text, compared with the stored values in
     * setCardStatus; the title and button fields also receive the resource fallback once it has
     * been shown.
     */
    private var titleText: String? = null
    private var imageUrl: String? = null
    private var buttonText: String? = null

    // 为true表示火车卡片，false为航班卡片
    private var isTrain = false

    // 保存点击绑定的来源页 用于埋点（来源页面）
    private var sourceId = ""

    override fun show() {

    }

    override fun hide() {
        travelIncompleteCardContainer?.hideTravelIncompleteCard()
    }

    override fun setCardVisible(visible: Boolean) {

    }

    override fun onClick(v: View?) {
        // Only the close icon takes this branch; clicks on the outer tip view and on the positive
        // button both fall through to the bind flow, because both register this same listener.
        if (v == travelBindAccountNegativeTv) {
            Log.i(TAG, "onClick: travelBindAccountNegativeTv")
            // 点击删除按钮，清空本地保存的类型
            TravelMMKVHelper.getInstance().run {
                put(0L, "incomplete_travel_card_time", false)
                put(-1, "incomplete_travel_card_type", false)
                put(-1, "incomplete_travel_card_source", false)
            }
            // 删除时关闭卡片
            hide()
        } else {
            Log.i(TAG, "onClick: travelBindAccountTv")
            // 埋点
            val clickPayload = TravelCardTracker.getClickPayload(true, isTrain, false, sourceId, false, "")
            val cardState = true
            // The hint is the label actually on screen, which is either the stored button text or
            // the resource fallback chosen in setButtonText.
            val buttonText = travelBindAccountTv.text.toString()
            val isFull = false
            val cardType = isTrain
            TravelCardTracker.trackCardButtonClickEvent(
                isAccountAd = cardState,
                isStatusCardAd = false,
                isTrain = cardType,
                isWholePage = isFull,
                isWholePage2 = false,
                clickArea = TravelCardClickArea.BIND_AREA,
                payload = clickPayload.toString(),
                hint = buttonText,
                mobileTicketVersionName = CommonUtils.getMobileTicketVersionName(PAApplication.instance).toString()
            )
            val intent = Intent(context, TravelCpBindActivity::class.java)
            // The bindType follows the card style, so a train card opens the train binding and a
            // flight card the flight one.
            intent.putExtra("bindType", if (isTrain) "train" else "flight")
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
            IntentUtils2.startActivity(context, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // requireViewById throws if an id is missing from the inflated layout, so a mismatched
        // layout fails here rather than on first use.
        travelBindAccountTip = requireViewById(R.id.pa_travel_bind_account_tip)
        travelBindAccountView = requireViewById(R.id.travel_bind_account_tip_view)
        travelTripPreview = requireViewById(R.id.image_trip_preview)
        travelBindAccountView.setOnClickListener(this)

        // 6dp 换算为像素，作为相对父布局的偏移
        travelBindAccountNegativeTv = requireViewById(R.id.travel_bind_account_negative_tv)
        // Example: at density 2.75, 6 × 2.75 = 16.5 and toInt truncates it to 16 px; the same
        // value is passed for both offsets.
        val safeDistance = (6 * travelBindAccountNegativeTv.resources.displayMetrics.density).toInt()
        ViewExtensions.postWithOffset(
            travelBindAccountNegativeTv,
            travelBindAccountNegativeTv.parent as View,
            safeDistance,
            safeDistance
        )

        travelBindAccountTv = requireViewById(R.id.travel_bind_account_positive_tv)
        // The outer tip view and both buttons share this onClick, which tells them apart by
        // identity.
        travelBindAccountNegativeTv.setOnClickListener(this)
        travelBindAccountTv.setOnClickListener(this)

        setViewRadiusOutline(travelBindAccountView)
    }

    /**
     * 展示未完成状态卡片
     *
     * @param source： 保存点击绑定的来源页 用于埋点（来源页面）
     * @param train 为true，表示展示train的卡片的样式与数据，false为flight
     */
    override fun setCardStatus(source: String?, train: Boolean) {
        Log.i(TAG, "showTravelIncomplete: $train")
        isTrain = train
        // A null source is tracked as "-1".
        sourceId = source ?: "-1"
        val newConfig = CardConfig(
            TravelMMKVHelper.getInstance().getString(if (train) "incomplete_auth_train_main_card_title" else "incomplete_auth_flight_main_card_title"),
            TravelMMKVHelper.getInstance().getString(if (train) "incomplete_auth_train_main_card_url" else "incomplete_auth_flight_main_card_url"),
            TravelMMKVHelper.getInstance().getString(if (train) "incomplete_auth_train_main_card_button_text" else "incomplete_auth_flight_main_card_button_text")
        )
        // CardConfig is a data class, so this compares field by field; when nothing changed the
        // views are left as they are.
        val currentConfig = this.getCurrentConfig()
        if (newConfig != currentConfig) {
            Log.i(TAG, "applyStyle: newConfig = $newConfig, currentConfig = $currentConfig")
            this.titleText = newConfig.tipText
            this.imageUrl = newConfig.imageUri
            this.buttonText = newConfig.buttonText
            // Because setTitleText and setButtonText write their resource fallback back into
            // titleText and buttonText, a later call whose stored values are still null or empty
            // compares unequal and runs setViewStyle again; imageUrl is not overwritten this way.
            setViewStyle(train)
        }
        // 重置Runnable，重新计时消失
        travelIncompleteCardContainer?.resetDismissTimer()
        // 曝光埋点
        TravelCardTracker.run {
            // Exposure is reported on every call, even when the style did not change.
            val chainPayload =
                getClickPayload(true, isTrain, false, sourceId, false, "")
            trackCardButtonExposureEvent(
                isAccountAd = true,
                isStatusCardAd = false,
                isTrain = isTrain,
                isWholePage = false,
                isWholePage2 = false,
                payload = chainPayload.toString(),
                mobileTicketVersionName = CommonUtils.getMobileTicketVersionName(PAApplication.instance).toString()
            )
        }
    }


    private data class CardConfig(val tipText: String?, val imageUri: String?, val buttonText: String?)

    private fun getCurrentConfig(): CardConfig {
        return CardConfig(
            titleText,
            imageUrl,
            buttonText
        )
    }

    private fun setButtonText(train: Boolean) {
        // A null or empty buttonText falls back to the train or flight resource string; inside
        // apply on a String, buttonText resolves to the class property, so the fallback is cached
        // there.
        travelBindAccountTv.text =
            this.buttonText.takeUnless { it.isNullOrEmpty() }
                ?: if (train)
                context.getString(R.string.pa_travel_incomplete_train_card_button_text)
                    .apply { buttonText = this }
            else context.getString(R.string.pa_travel_incomplete_flight_card_button_text)
                .apply { buttonText = this }
    }

    private fun setViewRadiusOutline(targetView: View?) {
        // A null view is ignored; otherwise the view gets a CellOutlineProvider built for that
        // view.
        targetView?.let { it.outlineProvider = CellOutlineProvider(it) }
    }

    private fun setPreviewImage(train: Boolean) {
        // 加载图片的ui默认图
        val previewImageDefaultResId =
            if (train) R.drawable.pa_incomplete_train_preview else R.drawable.pa_incomplete_flight_preview

        // takeIf turns an empty URL into null, so the elvis branch sets the bundled drawable
        // directly; a non-empty URL is loaded with the same drawable passed for both default
        // arguments.
        imageUrl?.takeIf { it.isNotEmpty() }?.also {
            ImageUtil.loadImageDefaults(
                it,
                travelTripPreview,
                0,
                previewImageDefaultResId,
                previewImageDefaultResId
            )
        } ?: travelTripPreview.setImageResource(previewImageDefaultResId)
    }

    private fun setTitleText(train: Boolean) {
        // Same fallback as setButtonText: a null or empty titleText is replaced by the train or
        // flight title string, which is stored back into titleText.
        travelBindAccountTip.text =
            this.titleText.takeUnless { it.isNullOrEmpty() }
                ?: if (train)
                context.getString(R.string.pa_travel_incomplete_train_card_title)
                    .apply { titleText = this }
            else context.getString(R.string.pa_travel_incomplete_flight_card_title)
                .apply { titleText = this }
    }

    /**
     * Reads the cached fields, which setCardStatus assigns just before calling this.
     */
    private fun setViewStyle(train: Boolean) {
        setTitleText(train)
        setPreviewImage(train)
        setButtonText(train)
    }

    private companion object {
        private const val TAG = "TravelCardIncomplete"
    }
}
