/*
 * Binds a small banner entity, card type 5, as a preview image with a title, and both can be
 * clicked. onViewHolderCreated finds the views, computes the corner radius and installs one
 * throttled click listener on both. bindContent sizes the views for the current grid layout, loads
 * the light or dark picture, and sets the title and accessibility delegate. A click sends a
 * tracking event built from the bound position, the column stored in lastViewType and the card
 * extension. It then posts the click to the picker list page with the extension's fragment.
 */
package app.picker.card

import android.util.Log
import android.view.View
import android.widget.TextView
import app.picker.card3.CardViewHolder
import app.track2.AnalyticsTracker
import cardtrack.SmallBannerCardTrack
import com.miui.personalassistant.R
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.SmallBannerEntity
import com.miui.personalassistant.picker.core.bean.BaseCardExt
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.GridSizeUtils
import com.miui.personalassistant.picker.util.PickerCornerRadiusUtil
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.ViewUtil

/**
 * Small Banner 卡片 ViewHolder
 *
 * 负责ViewHolder的创建和内容绑定
 * ViewHolder创建时，创建ui布局
 * ViewHolder绑定内容时，给ui布局中的view绑定数据
 */
class SmallBannerCardHolder(view: View) : CardViewHolder<SmallBannerEntity, CardExtension>(view), View.OnClickListener {

    /**
     * Tag for the click log line; the tracking logs in onClick use their own tag.
     */
    val logTag = "SmallBannerCard"

    private lateinit var mPreviewImage: ObserveGlideLoadStatusImageView
    private lateinit var mTitle: TextView

    override fun isContentValid(data: Any): Boolean {
        return data is SmallBannerEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 5
    }

    override fun onViewHolderCreated(view: View) {
        super.onViewHolderCreated(view)
        mPreviewImage = findViewById(R.id.small_banner_preview) as ObserveGlideLoadStatusImageView
        mTitle = findViewById(R.id.small_banner_title) as TextView

        // Computed once per holder and reused for every image load in bindContent.
        imageRadius = PickerCornerRadiusUtil.getCornerRadius(
            -1, context
        ).toInt()
        mPreviewImage.shouldUseLoadAnim = true
        setThrottledClickListeners(
            arrayOf(mPreviewImage, mTitle),
            this
        )

    }

    /**
     * Starts at 0 and is set in onViewHolderCreated, so a bind before that would load images with
     * radius 0.
     */
    private var imageRadius = 0

    override fun bindContent(card: Card, content: SmallBannerEntity, pos: Int): Boolean {
        super.onViewHolderCreated(itemView)
        val context = context

        // 预览图的宽高（像素）
        val sizePair = if (GridSizeUtils.isInnerLayout) {
            context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_small_banner_width_inner) to
                    context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_small_banner_height_inner)
        } else {
            context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_small_banner_width) to
                    context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_small_banner_height)
        }

        val (width, height) = sizePair

        ViewUtil.setSizePixels(width, height, mPreviewImage)
        // The title's max width uses the same dimension as the preview width for that mode.
        ViewUtil.setMaxWidthRes(
            mTitle, if (GridSizeUtils.isInnerLayout) {
                R.dimen.pa_picker_card_small_banner_width_inner
            } else {
                R.dimen.pa_picker_card_small_banner_width
            })
        // Kept as the row value for click tracking in onClick.
        lastPosition = pos

        // Chooses between the light and dark picture keys according to the current mode.
        val picKey = PickerViewUtils.selectTextByMode(
            content.lightPicture,
            content.darkPicture
        )

        // The same placeholder drawable is passed for both drawable arguments.
        PickerViewUtils.loadImageWithScale(
            imageRadius,
            R.drawable.pa_picker_ic_stream_placeholder,
            R.drawable.pa_picker_ic_stream_placeholder,
            mPreviewImage,
            picKey
        )

        mTitle.text = content.title

        mPreviewImage.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // A new delegate is made on each bind so that it refers to the entity just bound.
        mPreviewImage.accessibilityDelegate =
            SmallBannerAccessibilityDelegate(
                this, content
            )
        return true
    }

    override fun onClick(v: View?) {
        // Clicks from any other view are ignored.
        if (v != mPreviewImage && v != mTitle) {
            return
        }
        Log.i(logTag, "onClick: launch to picker water fall")

        val card: Card? = getItemData() as Card?
        val cardExt: CardExtension? = extension
        // The row is the position from the last bind, and the column is the side index set by
        // DoubleColumnCardHolder.bindChildCard: 0 for left and 1 for right.
        val row = lastPosition
        val column = lastViewType
        // A null card, or a card whose content is not a SmallBannerEntity, skips only the
        // tracking; the navigation below still runs.
        if (card?.cardContentEntity !is SmallBannerEntity) {
            Log.e("PickerTracker", "trackSmallBannerCardClick: Entity class type mismatch")
        } else {
            val trackParams: Map<String, Any> =
                SmallBannerCardTrack.create(row, column, card, cardExt).setTrackAction(2).trackParams
            val size = trackParams.size
            AppLogger.d(
                "PickerTracker",
                "trackSmallBannerCardClick: row --> $row, column --> $column, size --> $size, params --> $trackParams"
            )
            AnalyticsTracker.trackClickCommon(trackParams)
        }

        val itemData: Card? = getItemData() as Card?
        val extension: BaseCardExt? = extension
        // itemData and the fragment may be null here, since both come from nullable sources.
        PickerInteractUtils.postClickToPickerListPage(
            itemData, extension?.fragment
        )
    }

}
