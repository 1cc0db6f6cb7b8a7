/*
 * Binds a search-result "more" entry. The label text follows the entity's more type, the divider
 * follows the entity's setting for the fragment's screen mode, and the entity state switches
 * between showing the label and showing the progress bar. Views and both label strings are looked
 * up once in onViewHolderCreated, which must run before bindContent. A throttled click on the
 * label reports the holder position and card to the search-result extension's action callback.
 */
package com.miui.personalassistant.picker.cards

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import clickutil.setThrottleClickListener
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.MoreEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.core.bean.BaseCardExt
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.cards.CardViewHolder
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource

/**
 * 搜索更多卡片
 */
@ReferenceResource
class MoreCard(view: View) : CardViewHolder<Any, BaseCardExt>(view) {

    lateinit var mTvAll: TextView
    lateinit var mProgressBar: ProgressBar
    lateinit var mDivider: View

    /**
     * Resolved from resources once at creation, so each bind only assigns text.
     */
    lateinit var mStrAllApplications: String
    lateinit var mStrAllSuits: String

    override fun isContentValid(contentEntity: Any): Boolean {
        return MoreEntity::class.java.isInstance(contentEntity)
    }

    override fun isCardTypeSupported(cardType: Int): Boolean {
        return cardType == 103
    }

    override fun bindContent(card: Card, contentEntity: Any, cardIndex: Int): Boolean {

        val entity = contentEntity as MoreEntity
        val moreType = entity.moreType
        // Any more type other than 1 or 2 leaves the label text from an earlier bind unchanged.
        when (moreType) {
            1 -> {
                mTvAll.text = mStrAllApplications
            }
            2 -> {
                mTvAll.text = mStrAllSuits
            }
        }
        // Without a card extension or fragment, the normal-screen divider setting is used.
        val isNormalScreen = (extension as CardExtension?)?.fragment?.isNormalScreen ?: true
        if (if (isNormalScreen) entity.shouldShowDividerInNormalScreen else entity.shouldShowDividerInLargeScreen) {
            mDivider.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the divider's space in the layout.
            mDivider.visibility = View.INVISIBLE
        }
        val state = entity.state
        // A state other than 1 or 2 fails the bind after the label text and divider have already
        // been set.
        when (state) {
            1 -> {
                mTvAll.visibility = View.VISIBLE
                mProgressBar.visibility = View.GONE
            }
            2 -> {
                mTvAll.visibility = View.GONE
                mProgressBar.visibility = View.VISIBLE
            }
            else -> return false
        }
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        mTvAll = findViewById(R.id.tv_all) as TextView
        mProgressBar = findViewById(R.id.progress) as ProgressBar
        mDivider = findViewById(R.id.divider)

        itemView.resources.apply {
            mStrAllApplications = getString(R.string.pa_picker_search_card_more_all_applications)
            mStrAllSuits = getString(R.string.pa_picker_search_card_more_all_suits)
        }
        // Clicks on the label within 1000 ms of the previous one are dropped, and only extensions
        // of the search-result type receive action 2 with the current position and card.
        setThrottleClickListener(1000, mTvAll) {
            val extension = extension as CardExtension?
            if (extension is PickerSearchResultExtension) {
                val actionCallback = extension.actionCallback
                actionCallback?.onPostViewHolderAction(
                    2,
                    holderPosition,
                    itemData as Card
                )
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
