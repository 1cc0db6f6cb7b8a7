/*
 * Binds a banner card: it sizes the picture and the title area by grid layout mode, loads the
 * light or dark picture, and sets the texts, text colors, red point and spoken description. The
 * view lookups in onViewHolderCreated must run before bindContent, because bindContent reads the
 * lateinit views and the defaultTitleColor captured there. A click on the item or on its content
 * view calls onClick. onClick records analytics only for a BigBannerEntity, then always posts the
 * click to the picker list page and clears the red point.
 */
package app.picker.card

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.BigBannerEntity
import com.miui.personalassistant.picker.bean.content.BasePropertyEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.GridSizeUtils
import com.miui.personalassistant.picker.util.PickerCornerRadiusUtil
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.views.ShadowFrameLayout
import app.picker.card3.CardViewHolder
import app.track2.AnalyticsTracker
import cardtrack.BigBannerCardTrack
import anim.AnimationState

class BigBannerViewHolder(itemView: View) :
    CardViewHolder<Any, CardExtension>(itemView), View.OnClickListener {

    /**
     * Used only as the log tag in onClick.
     */
    val tag = "BigBannerCard"
    /**
     * Stays 0 until onViewHolderCreated reads the color; bindContent falls back to it when the
     * entity has no title or subtitle color.
     */
    var defaultTitleColor = 0

    /**
     * These lateinit views are assigned in onViewHolderCreated; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentView: ShadowFrameLayout

    lateinit var titleLayout: LinearLayout

    lateinit var previewImage: ObserveGlideLoadStatusImageView

    lateinit var title: TextView

    lateinit var subTitle: TextView

    override fun isContentValid(content: Any): Boolean {
        return content is BigBannerEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        // Accepts only card type 2, and isContentValid only BigBannerEntity content.
        return cardType == 2
    }

    override fun bindContent(card: Card, content: Any, holderPosition: Int): Boolean {
        // This cast throws ClassCastException for content of any other type.
        content as BigBannerEntity
        // The inner margin is used only when the layout is inner and the outer margin is off; an
        // inner layout with the outer margin still uses the standard margin.
        val horizontalRes = if (GridSizeUtils.isInnerLayout && !GridSizeUtils.useOuterMargin) {
            R.dimen.pa_picker_card_margin_horizontal_inner
        } else {
            R.dimen.pa_picker_card_margin_horizontal
        }

        ViewUtil.setMarginsRes(
            this.itemView, horizontalRes, -1, horizontalRes, -1
        )

        val context = this.context

        // The picture size depends only on isInnerLayout, not on useOuterMargin.
        val (imageWidth, imageHeight) = if (GridSizeUtils.isInnerLayout) {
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
        ViewUtil.setSizePixels(imageWidth, imageHeight, previewImage)
        // The title area takes the same width as the picture, so the text lines up under it.
        ViewUtil.setSizePixels(imageWidth, -1, titleLayout)

        PickerViewUtils.loadImageWithScale(
            0, R.drawable.pa_picker_ic_stream_placeholder, R.drawable.pa_picker_ic_stream_placeholder,
            previewImage, PickerViewUtils.selectTextByMode(content.lightPicture, content.darkPicture)
        )
        // A null title or subtitle shows as empty text rather than "null".
        title.text = content.title ?: ""
        subTitle.text = content.subtitle ?: ""

        setRedPointVisible(title, content.hasRedPoint)

        // 无障碍播报
        previewImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        // The check reads the trimmed shown text. The spoken text uses the raw fields: title
        // "Weather" with subtitle "Today" gives "Weather, Today", and with no subtitle just
        // "Weather". A null or blank title falls back to the collection string.
        val accessibilityText =
            if (TextUtils.getTrimmedLength(title.text) == 0) {
                context.getString(R.string.pa_accessibility_picker_bigBanner_widget_collection)
            } else {
                if (content.subtitle != null) {
                    "${content.title}, ${content.subtitle}"
                } else {
                    "${content.title}"
                }
            }
        // A new delegate is set on each bind, so a recycled holder speaks the current entity's
        // text.
        previewImage.accessibilityDelegate =
            BigBannerAccessibilityDelegate(this, accessibilityText)

        // Both colors are set on every bind so a recycled holder never keeps a previous entity's
        // custom color.
        if (content.titleColorInt == null) {
            title.setTextColor(defaultTitleColor)
        } else {
            title.setTextColor(content.titleColorInt!!)
        }
        if (content.subTitleColorInt == null) {
            subTitle.setTextColor(defaultTitleColor)
        } else {
            subTitle.setTextColor(content.subTitleColorInt!!)
        }
        return true
    }

    override fun onClick(v: View?) {
        val debug = DebugLog.debugEnabled
        Log.i(tag, "onClick: launch to picker list")
        // The non-null cast throws if the item data is null or not a Card.
        val clickedCard = getItemData() as Card
        val cardExtension = extension as CardExtension?
        val position = holderPosition
        // On a type mismatch only the analytics event is skipped; navigation and red-point
        // clearing below still run.
        if (clickedCard.cardContentEntity !is BigBannerEntity) {
            Log.e("PickerTracker", "trackBigBannerClick: Entity class type mismatch")
        } else {
            AnalyticsTracker.trackClickCommon(
                BigBannerCardTrack.create(clickedCard, cardExtension, position).setTrackAction(2).trackParams
            )
        }
        PickerInteractUtils.postClickToPickerListPage(
            getItemData() as Card?, (extension as CardExtension?)?.fragment
        )
        // 点击后清除红点
        clearRedPoint(mContentEntity as BasePropertyEntity?, title)
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        contentView = findViewById(R.id.content_view) as ShadowFrameLayout
        titleLayout = findViewById(R.id.layout_title) as LinearLayout
        previewImage = findViewById(R.id.iv_preview) as ObserveGlideLoadStatusImageView
        title = findViewById(R.id.tv_title) as TextView
        subTitle = findViewById(R.id.tv_subtitle) as TextView
        previewImage.setRadius(PickerCornerRadiusUtil.getCornerRadius(-1, context))
        previewImage.shouldUseLoadAnim = true
        // The item view and the content view both route throttled clicks to onClick.
        setThrottledClickListeners(arrayOf<View>(itemView), this)
        defaultTitleColor = context.getColor(R.color.pa_white_80)

        mAnimStates = AnimationState()

        setThrottledClickListeners(arrayOf<View>(contentView), this)
        addListener(contentView)
        setTouchScale(contentView, 0.9f)
    }
}
