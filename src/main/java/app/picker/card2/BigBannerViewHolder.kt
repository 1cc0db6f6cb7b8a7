/*
 * Displays a big banner card (card type 2 with a BigBannerEntity) in the picker list. bindContent
 * sizes the row from the compact and foldable layout flags, loads the light or dark picture, and
 * fills in the title, subtitle, text colours and accessibility label. onViewHolderCreated must run
 * before bindContent or onClick, because it sets up the lateinit views and defaultTextColor. A
 * click on the item view or the content view reports a click track event, passes the card and its
 * fragment to PickerInteractUtils.postClickToPickerListPage, and hides the red point.
 */
package app.picker.card2

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.delegate.CardClickDelegate
import app.listener2.CardViewHolder
import app.track2.TrackReporter
import cardtrack.BigBannerCardTrack
import com.miui.personalassistant.R
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.BigBannerEntity
import com.miui.personalassistant.picker.bean.content.BasePropertyEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import com.miui.personalassistant.picker.util.WidgetSizeUtils
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.utils.ViewUtils
import com.miui.personalassistant.views.ShadowFrameLayout

class BigBannerViewHolder(itemView: View) : CardViewHolder<Any, CardExtension>(itemView), View.OnClickListener {
    private val logTag = "BigBannerCard"
    private lateinit var contentView: ShadowFrameLayout
    private lateinit var titleLayout: LinearLayout
    private lateinit var previewImage: ObserveGlideLoadStatusImageView
    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    /**
     * Fallback colour for the title and subtitle when the entity gives none. It is 0 until
     * onViewHolderCreated loads pa_white_80.
     */
    var defaultTextColor: Int = 0

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 2
    }

    override fun isContentValid(contentEntity: Any): Boolean {
        return contentEntity is BigBannerEntity
    }

    /**
     * The unchecked cast throws ClassCastException for anything but a BigBannerEntity, so the
     * content must be one that isContentValid accepts.
     */
    override fun bindContent(data: Card, contentEntity: Any, position: Int): Boolean {
        val bigBannerEntity = contentEntity as BigBannerEntity
        // One condition picks the resource for both the second and fourth arguments, so the two
        // horizontal margins always match. The inner margin is used only when compact layout is on
        // and foldable mode is off.
        ViewUtils.setMarginsRes(
            itemView,
            if (WidgetSizeUtils.sCompactLayoutEnabled && !WidgetSizeUtils.sFoldableMode) R.dimen.pa_picker_card_margin_horizontal_inner
            else R.dimen.pa_picker_card_margin_horizontal,
            -1,
            if (WidgetSizeUtils.sCompactLayoutEnabled && !WidgetSizeUtils.sFoldableMode) R.dimen.pa_picker_card_margin_horizontal_inner
            else R.dimen.pa_picker_card_margin_horizontal,
            -1
        )
        // The size depends only on the compact flag, not on foldable mode. A compact foldable
        // therefore gets the inner banner size but the outer margins.
        val pair = if (WidgetSizeUtils.sCompactLayoutEnabled) {
            Pair(
                context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_big_banner_width_inner),
                context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_big_banner_height_inner)
            )
        } else {
            Pair(
                context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_big_banner_width),
                context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_big_banner_height)
            )
        }
        val first = pair.first
        val second = pair.second
        // The image gets both dimensions. The title layout takes the same width so the text lines
        // up under the picture.
        ViewUtils.setSizePixels(first, second, previewImage)
        ViewUtils.setSizePixels(first, -1, titleLayout)
        // getPreferredText chooses between the light and dark picture URLs. The same placeholder
        // drawable is passed for both drawable slots.
        HyperMaterialUtil.loadImageWithPlaceholder(
            0,
            R.drawable.pa_picker_ic_stream_placeholder,
            R.drawable.pa_picker_ic_stream_placeholder,
            previewImage,
            HyperMaterialUtil.getPreferredText(
                bigBannerEntity.lightPicture,
                bigBannerEntity.darkPicture
            )
        )
        // A null title or subtitle becomes an empty string, so text from a previously bound card
        // does not stay visible.
        titleView.text = bigBannerEntity.title ?: ""
        subTitleView.text = bigBannerEntity.subtitle ?: ""
        setRedPointVisible(titleView, bigBannerEntity.hasRedPoint)
        previewImage.importantForAccessibility = 1
        // The label falls back to the generic collection string when the title is empty or only
        // whitespace. Otherwise it is the title alone when the subtitle is null, or "title,
        // subtitle", so title "Clock" with subtitle "Weather" reads "Clock, Weather".
        previewImage.accessibilityDelegate = CellAccessibilityDelegate(
            this,
            if (TextUtils.getTrimmedLength(titleView.text) == 0)
                context.getString(R.string.pa_accessibility_picker_bigBanner_widget_collection)
            else (if (bigBannerEntity.subtitle == null)
                bigBannerEntity.title.toString()
            else bigBannerEntity.title + ", " + bigBannerEntity.subtitle)
        )
        // A null colour resets to defaultTextColor. Without that, a reused view would keep the
        // colour of the last card that set one.
        bigBannerEntity.titleColorInt.apply {
            if (this == null) titleView.setTextColor(defaultTextColor) else titleView.setTextColor(
                this
            )
        }
        bigBannerEntity.subTitleColorInt.apply {
            if (this == null) subTitleView.setTextColor(defaultTextColor) else subTitleView.setTextColor(
                this
            )
        }
        return true
    }

    /**
     * Tracking runs only when the card's content is a BigBannerEntity. Navigation and hiding the
     * red point happen either way.
     */
    override fun onClick(view: View?) {
        Log.i(logTag, "onClick: launch to picker list")
        val card: Card = getItemData() as Card
        val cardExtension = extension as CardExtension?
        val position = holderPosition
        if (card.cardContentEntity !is BigBannerEntity) {
            Log.e("PickerTracker", "trackBigBannerClick: Entity class type mismatch")
        } else {
            TrackReporter.trackClickGeneral(
                BigBannerCardTrack.create(card, cardExtension, position).setTrackAction(2).trackParams
            )
        }
        PickerInteractUtils.postClickToPickerListPage(
            getItemData() as Card?,
            (extension as CardExtension?)?.fragment
        )
        hideRedPoint(
            contentEntity as BasePropertyEntity?,
            titleView
        )
    }

    /**
     * Views are looked up before anything uses them. defaultTextColor is also set here, which is
     * why this has to run before bindContent.
     */
    override fun onViewHolderCreated(view: View) {
        super.onViewHolderCreated(view)
        contentView = findViewById(R.id.content_view) as ShadowFrameLayout
        titleLayout = findViewById(R.id.layout_title) as LinearLayout
        previewImage =
            findViewById(R.id.iv_preview) as ObserveGlideLoadStatusImageView
        titleView = findViewById(R.id.tv_title) as TextView
        subTitleView = findViewById(R.id.tv_subtitle) as TextView
        previewImage.setRadius(PickerOs2RadiusUtil.getCornerRadius(context))
        previewImage.shouldUseLoadAnim = true
        // The root view and contentView both route clicks to onClick. Only contentView also gets
        // addListener and the touch scale of 0.9f.
        CardViewHolder.setClickListeners(arrayOf(view), this)
        defaultTextColor = context.getColor(R.color.pa_white_80)
        animationState = CardClickDelegate(this)
        CardViewHolder.setClickListeners(arrayOf<View>(contentView), this)
        addListener(contentView)
        applyTouchScale(contentView, 0.9f)
    }
}
