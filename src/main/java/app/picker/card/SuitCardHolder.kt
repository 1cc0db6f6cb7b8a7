/*
 * Shows a suit card (type 30) built from a SuitEntity: a preview image picked for the light or
 * dark mode, a title, and a pay badge. onViewHolderCreated must run first, because it fills the
 * lateinit views, sizes the preview and attaches throttled click listeners to the preview
 * container and the title. bindContent fills these views and stores the position in lastPosition.
 * A click reads that stored position when it reports the tap, then opens the detail page from the
 * deep link of the first content item.
 */
package app.picker.card

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.image.ImageUtil
import app.picker.card3.CardViewHolder
import picker.track2.SuitTrack
import app.track2.AnalyticsTracker
import com.miui.personalassistant.R
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.SuitEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerCornerRadiusUtil
import com.miui.personalassistant.picker.util.PickerNavigator2
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.views.ShadowFrameLayout
import widget.util.hideGone
import widget.util.showVisible

class SuitCardHolder: CardViewHolder<Any, CardExtension>, View.OnClickListener {
    /**
     * Set once in onViewHolderCreated and passed as the width argument to loadImageWithScale on
     * every bind.
     */
    private var imageWidth = 0

    private lateinit var previewContainer: ShadowFrameLayout
    private lateinit var previewImage: ObserveGlideLoadStatusImageView
    private lateinit var payMaskImage: ImageView
    private lateinit var widgetContainer: LinearLayout
    private lateinit var titleView: TextView

    constructor(
        view: View,
    ) : super(view)

    override fun isContentValid(content: Any): Boolean {
        return content is SuitEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 30
    }

    override fun bindContent(
        itemData: Card,
        content: Any,
        position: Int,
    ): Boolean {
        val suitEntity = content as SuitEntity
        // onClick reads this stored position later for tracking, so it must be updated on each
        // bind.
        lastPosition = position
        // selectTextByMode chooses between the light and dark picture URLs.
        val imgUrl = PickerViewUtils.selectTextByMode(
            suitEntity.lightPicture,
            suitEntity.darkPicture
        )
        PickerViewUtils.loadImageWithScale(
            imageWidth,
            R.drawable.pa_picker_ic_stream_placeholder,
            R.drawable.pa_picker_ic_stream_placeholder,
            previewImage,
            imgUrl
        )
        titleView.text = suitEntity.title
        val payIconUrl = suitEntity.payIcon
        // The pay icon is loaded on every bind, and the line below then sets its visibility from
        // isShowPayLogo.
        ImageUtil.loadImageDefaults(payIconUrl, payMaskImage, 0, 0, 0)
        if (!suitEntity.isShowPayLogo) {
            payMaskImage.hideGone()
        } else {
            payMaskImage.showVisible()
        }
        // The widget container becomes a single accessibility node whose description includes the
        // suit title.
        widgetContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        widgetContainer.contentDescription = context.getString(
            R.string.pa_accessibility_picker_home_smallBanner_slected,
            suitEntity.title
        )
        return true
    }

    override fun onClick(v: View?) {
        // The same listener is attached to both views, so either one opens the card.
        if (v == previewContainer || v == titleView) {
            val item = this.getItemData() as Card?
            val cardContentEntity = item?.cardContentEntity
            // Clicks on items whose content is not a SuitEntity are ignored.
            if (cardContentEntity !is SuitEntity) {
                return
            }
            val list = cardContentEntity.cardContentList
            // Nothing happens, neither tracking nor navigation, when the content list is null or
            // empty.
            if (list != null && list.size > 0) {
                // report the click before opening the detail page
                val trackItem = this.getItemData() as Card?
                val cardExtension = extension as CardExtension?
                val position = lastPosition
                val subPosition = lastViewType
                if (trackItem?.cardContentEntity !is SuitEntity) {
                    Log.e("PickerTracker", "trackSuitCardClick: Entity class type mismatch")
                } else {
                    val fragment = cardExtension?.fragment
                    // Without a fragment in the extension, trackClickCommon receives null
                    // parameters. With a fragment, the click is built with action 2 from
                    // lastPosition and lastViewType.
                    val trackParams = if (fragment != null) {
                        SuitTrack(fragment).createForCard(position, subPosition, trackItem)
                            .setTrackAction(2).trackParams
                    } else {
                        null
                    }
                    AnalyticsTracker.trackClickCommon(trackParams)
                }
                // The size check above guarantees index 0 exists. If its expandContent is null,
                // openCardDetail receives a null deep link.
                val first = cardContentEntity.cardContentList!![0]
                val detailDeepLink = first.expandContent?.deepLink
                PickerNavigator2.openCardDetail(
                    detailDeepLink,
                    (extension as CardExtension?)?.fragment,
                    item
                )
            }
        }
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        previewContainer = findViewById(R.id.shadow_preview_container)
        previewImage = findViewById(R.id.iv_preview)
        payMaskImage = findViewById(R.id.iv_pay_mask)
        widgetContainer = findViewById(R.id.widget_container)
        titleView = findViewById(androidx.navigation.R.id.title)

        // The value comes from getCornerRadius(-1, context) truncated to Int, and the same -1 is
        // passed to applyCornerRadius below.
        imageWidth = PickerCornerRadiusUtil.getCornerRadius(-1, context).toInt()
        PickerCornerRadiusUtil.applyCornerRadius(context, previewContainer, -1)

        previewImage.shouldUseLoadAnim = true
        // The preview container scales to 0.9 when touched.
        CardViewHolder.setTouchScale(previewContainer, 0.9f)
        // Listeners are throttled, so rapid repeat taps do not open the detail page more than
        // once.
        setThrottledClickListeners(arrayOf(previewContainer, titleView)) { v -> this.onClick(v) }
    }
}
