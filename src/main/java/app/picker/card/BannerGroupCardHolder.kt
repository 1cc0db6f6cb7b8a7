/*
 * Shows a card of two stacked banners, each driven by its own BannerGroupHost over an included
 * layout. Creation sets up both hosts and routes their throttled clicks to this holder. Binding
 * gives the first two list entries to the top and bottom hosts. A click tracks the banner by its
 * index and then opens the deeplink from that host's bound entry.
 */
package app.picker.card

import android.util.Log
import android.view.View
import app.picker.card3.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.BannerGroupEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerNavigator2
import app.track2.AnalyticsTracker
import cardtrack.BannerGroupCardTrack

class BannerGroupCardHolder(view: View) : CardViewHolder<Any, CardExtension>(view), View.OnClickListener {
    lateinit var mBannerHostTop: BannerGroupHost
    lateinit var mBannerTop: View
    lateinit var mBannerHostBottom: BannerGroupHost
    lateinit var mBannerBottom: View

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView) // always call super

        mBannerHostTop = BannerGroupHost()
        mBannerTop = mBannerHostTop.findIncludedView(R.id.banner_top, itemView)

        mBannerHostBottom = BannerGroupHost()
        mBannerBottom = mBannerHostBottom.findIncludedView(R.id.banner_bottom, itemView)

        // Both banners share this holder as their listener, and onClick tells them apart by view
        // identity.
        CardViewHolder.setThrottledClickListeners(arrayOf(mBannerTop, mBannerBottom), this)
        applyPressScale(mBannerTop, mBannerBottom)
    }

    override fun bindContent(
        card: Card,
        cardContent: Any,
        position: Int
    ): Boolean {
        val content = cardContent as BannerGroupEntity

        // This is stored before the size check, so even an empty bind updates the position used
        // for click tracking.
        lastPosition = position

        val list = content.cardContentList
        // A null list counts as size 0. With a single entry, 1 < 2 takes the empty path and
        // returns false, and entries after index 1 are never shown.
        if ((list?.size ?: 0) < 2) {
            Log.w("BannerGroupCard", "onViewHolderBind: contentList is empty")
            onEmptyViewHolderBind(card, position)
            return false
        }

        // Visibility is set first because bind may hide the host again, for example when the entry
        // has no expandContent.
        mBannerHostTop.setVisibility(View.VISIBLE)
        mBannerHostTop.bind(list?.get(0))

        mBannerHostBottom.setVisibility(View.VISIBLE)
        mBannerHostBottom.bind(list?.get(1))

        return true
    }

    override fun isContentValid(content: Any) = content is BannerGroupEntity

    override fun isCardTypeValid(cardType: Int) = cardType == 32

    override fun onClick(v: View?) {
        when (v) {
            mBannerTop -> onClickHost(mBannerHostTop, 0)
            mBannerBottom -> onClickHost(mBannerHostBottom, 1)
        }
    }

    fun onClickHost(host: BannerGroupHost, pos: Int) {
        val expand = host.mContent.expandContent
        // BannerGroupHost keeps an entry even when its expandContent is null, so such a click ends
        // here with a warning and no tracking or navigation.
        if (expand == null) {
            Log.w("BannerGroupCard", "onClickHost: expandContent is null", Exception())
            return
        }

        // track the click on the banner at index pos
        val card = getItemData() as Card?
        val cardExtension = extension as CardExtension?
        val cardPosition = lastPosition
        val cardViewType = lastViewType
        // A type mismatch only skips tracking, and the navigation below still runs.
        if (card?.cardContentEntity !is BannerGroupEntity) {
            Log.e("PickerTracker", "trackBannerGroupCardExpose: Entity class type mismatch")
        } else {
            AnalyticsTracker.trackClickCommon(
                BannerGroupCardTrack.create(card, cardExtension, cardPosition, cardViewType, pos)
                    .setTrackAction(2).trackParams
            )
        }

        PickerNavigator2.openCardDetail(expand.deeplink, (extension as CardExtension?)?.fragment, getItemData() as Card?)
    }

}
