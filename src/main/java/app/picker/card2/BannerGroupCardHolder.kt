/*
 * Binds a card showing two banners, top and bottom, each drawn by its own BannerGroupHost over an
 * included layout. onViewHolderCreated sets up the lateinit hosts and views, so it must run before
 * bindContent or onClick. Binding hands the first two content entries to the hosts. A click maps
 * the tapped view to its host and index, reports a track event and opens that banner's deeplink.
 */
package app.picker.card2

import android.util.Log
import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.BannerGroupEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerNavigator
import app.track2.TrackReporter
import card.track.BannerGroupCardTrack
import app.listener2.CardViewHolder

internal class BannerGroupCardHolder(view: View) : CardViewHolder<BannerGroupEntity, CardExtension>(view),
    View.OnClickListener {

    private lateinit var mBannerHostTop: BannerGroupHost

    private lateinit var mBannerHostBottom: BannerGroupHost

    private lateinit var mBannerTop: View

    private lateinit var mBannerBottom: View

    final override fun isContentValid(content: Any) = content is BannerGroupEntity

    final override fun isCardTypeValid(cardType: Int) = cardType == 32

    final override fun bindContent(card: Card, content: BannerGroupEntity, position: Int): Boolean {
        // Stored so that a later click reports the position the card was bound at.
        selectedPosition = position
        val contentList = content.cardContentList
        // A null list or fewer than MAX_NUM entries (for example, one banner) falls back to the
        // empty binding and returns false. Entries beyond the first two are ignored.
        if ((contentList?.size ?: 0) < MAX_NUM) {

            Log.w("BannerGroupCard", "onViewHolderBind: contentList is empty")
            onEmptyViewHolderBind(card, position)
            return false
        }

        mBannerHostTop.setVisibility(View.VISIBLE)
        // The non-null assertion holds because the check above already rejected a null list.
        contentList!![0].let { mBannerHostTop.bind(content = it) }
        mBannerHostBottom.setVisibility(View.VISIBLE)
        contentList[1].let { mBannerHostBottom.bind(content = it) }
        return true
    }

    override fun onClick(v: View?) {
        when (v) {
            mBannerTop -> onBannerClicked(mBannerHostTop, 0)
            mBannerBottom -> onBannerClicked(mBannerHostBottom, 1)
        }
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)

        mBannerHostTop = BannerGroupHost()
        mBannerTop = mBannerHostTop.includeView(R.id.banner_top, itemView)

        mBannerHostBottom = BannerGroupHost()
        mBannerBottom = mBannerHostBottom.includeView(R.id.banner_bottom, itemView)

        // Both banner views share this listener, which is why onClick compares the view against
        // them.
        setClickListeners(mBannerTop, mBannerBottom, onListener = this)
        applyPressScale(mBannerTop, mBannerBottom)
    }

    private fun onBannerClicked(host: BannerGroupHost, position: Int) {
        // Without expandContent the click logs a warning with a stack trace and stops before
        // tracking or navigation.
        val expandContent = host.mContent.expandContent ?: run {
            Log.w("BannerGroupCard", "onClickHost: expandContent is null", Exception())
            return
        }
        val card = getItemData()
        val cardExtension = extension
        // Tracking is skipped on an entity type mismatch, but navigation below still runs.
        if (card?.cardContentEntity !is BannerGroupEntity) {
            Log.e("PickerTracker", "trackBannerGroupCardExpose: Entity class type mismatch")
        } else {
            BannerGroupCardTrack()
            TrackReporter.report(
                BannerGroupCardTrack.build(card, cardExtension, selectedPosition, lastPosition, position)
                    .setTrackAction(2).trackParams
            )
        }
        val deeplink = expandContent.deeplink
        PickerNavigator.jumpDeeplink(deeplink, extension?.fragment, getItemData())
    }

    companion object {
        private const val MAX_NUM = 2
    }

}
