/*
 * Shows a small banner card of type 5: a preview image and a title, and clicking either one opens
 * the picker list page. onViewHolderCreated looks up both views, reads the corner radius and
 * registers this holder as their click listener. bindData sizes the image for the layout mode,
 * loads the picture with placeholders, and sets the title and the accessibility delegate. onClick
 * reports a tracking event with the row saved at bind time and the column set by the parent, then
 * posts the click.
 */
package app.picker.card2

import android.util.Log
import android.view.View
import android.widget.TextView
import app.listener2.CardViewHolder
import app.track2.TrackReporter
import card.track.SmallBannerCardTrack
import com.miui.personalassistant.R
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.SmallBannerEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import com.miui.personalassistant.picker.util.WidgetSizeUtils
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.ViewUtils2

/**
 * 小的banner卡片
 */
class SmallBannerCardHolder(itemView: View) : CardViewHolder<SmallBannerEntity, CardExtension>(
    itemView
), View.OnClickListener {

    private val tag = "SmallBannerCard"

    private lateinit var mTitle: TextView
    private lateinit var mPreviewImage: ObserveGlideLoadStatusImageView
    /**
     * Read once when the holder is created and reused for every image load.
     */
    private var cornerRadius: Int = 0

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 5
    }

    override fun isContentValid(content: Any): Boolean {
        return content is SmallBannerEntity
    }

    override fun bindData(card: Card, content: SmallBannerEntity, holderPosition: Int): Boolean {
        super.onViewHolderCreated(itemView)
        val context = context
        val width: Int
        val height: Int
        // Compact layout uses the inner width and height. The title's maximum width uses the same
        // width resource as the image in both modes.
        if (WidgetSizeUtils.sCompactLayoutEnabled) {
            width = context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_small_banner_width_inner)
            height = context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_small_banner_height_inner)
        } else {
            width = context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_small_banner_width)
            height = context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_small_banner_height)
        }
        ViewUtils2.setSizePixels(width, height, mPreviewImage)
        ViewUtils2.setMaxWidthRes(mTitle, if (WidgetSizeUtils.sCompactLayoutEnabled)
            R.dimen.pa_picker_card_small_banner_width_inner
        else
            R.dimen.pa_picker_card_small_banner_width)
        // The holder position passed in by the parent is kept as selectedPosition, and onClick
        // reports it as the row.
        selectedPosition = holderPosition

        HyperMaterialUtil.loadImageWithPlaceholder(
            cornerRadius,
            R.drawable.pa_picker_ic_stream_placeholder,
            R.drawable.pa_picker_ic_stream_placeholder,
            mPreviewImage,
            HyperMaterialUtil.getPreferredText(content.lightPicture, content.darkPicture)
        )
        mTitle.text = content.title
        mPreviewImage.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // A new delegate is created on every bind, so accessibility reflects the content of the
        // current bind.
        mPreviewImage.accessibilityDelegate = SmallBannerAccessibilityDelegate(this, content)
        return true
    }

    override fun onClick(v: View?) {
        // Only the preview image and the title, the two views registered in onViewHolderCreated,
        // are handled; clicks from any other view are ignored.
        if (v != mPreviewImage && v != mTitle) return
        Log.i(tag, "onClick: launch to picker water fall")
        val card = getItemData()
        val extension = this.extension
        val row = selectedPosition
        // DoubleColumnCardHolder sets lastPosition to 0 for the left side and 1 for the right.
        // Example: a banner on the right side of a row at holder position 4 reports row 4 and
        // column 1.
        val column = lastPosition
        // When the bound content is not a SmallBannerEntity, tracking is skipped with an error
        // log, but the navigation at the end of onClick still runs.
        if (card?.cardContentEntity !is SmallBannerEntity) {
            Log.e("PickerTracker", "trackSmallBannerCardClick: Entity class type mismatch")
        } else {
            val trackParams = SmallBannerCardTrack().createParams(row, column, card, extension)
                .setTrackAction(2).trackParams
            DebugLog.d(
                "PickerTracker",
                "trackSmallBannerCardClick: row --> $row, column --> $column, size --> ${trackParams.size}, params --> $trackParams"
            )
            TrackReporter.report(trackParams)
        }
        // getItemData() is read again here instead of reusing card, and the fragment is taken from
        // the extension when one is present.
        PickerInteractUtils.postClickToPickerListPage(getItemData(), extension?.fragment)
    }

    override fun onViewHolderCreated(view: View) {
        super.onViewHolderCreated(view)
        mPreviewImage = findViewById(R.id.small_banner_preview) as ObserveGlideLoadStatusImageView
        mTitle = findViewById(R.id.small_banner_title) as TextView
        // The radius from PickerOs2RadiusUtil is converted with toInt(), which drops any
        // fractional part, before it is stored for image loading.
        cornerRadius = PickerOs2RadiusUtil.getCornerRadius(context).toInt()
        mPreviewImage.shouldUseLoadAnim = true

        setClickListeners(arrayOf<View>(mPreviewImage, mTitle), this)
    }
}
