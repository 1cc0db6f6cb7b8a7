/*
 * Holder for card type 103 whose content is a MoreEntity. It shows one label, worded for all
 * applications or all suits, or a progress bar in its place, plus a divider. onViewHolderCreated
 * has to run before bindContent, because it fills the lateinit views and the two strings that
 * bindContent reads, and it wires the label's click to a MoreClickAction.
 */
package app.picker.card

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.picker.card3.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.MoreEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource
import widget.util.ViewExtensions.setOnClickAction

@ReferenceResource
class MoreCard(view: View) : CardViewHolder<Any, CardExtension>(view) {

    override fun isCardTypeValid(cardType: Int): Boolean = cardType == 103

    override fun isContentValid(content: Any): Boolean = content is MoreEntity

    lateinit var mTvAll: TextView

    lateinit var mProgressBar: ProgressBar

    lateinit var mDivider: View

    lateinit var mStrAllApplications: String

    lateinit var mStrAllSuits: String

    /**
     * Returns false when state is neither 1 nor 2, after the label text and divider have already
     * been updated. A moreType other than 1 or 2 keeps whatever text the recycled label already
     * had.
     */
    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        content as MoreEntity
        // 1: all applications, 2: all suits
        when (content.moreType) {
            1 -> {
                mTvAll.text = mStrAllApplications
            }
            2 -> {
                mTvAll.text = mStrAllSuits
            }
        }
        val fragment = (extension as CardExtension?)?.fragment
        // With no extension or fragment, the normal-screen flag is used. A hidden divider is made
        // INVISIBLE, not GONE, so it keeps its space in the layout.
        val shouldShowDivider = (fragment?.isNormalScreen ?: true).let {
            if (it) content.shouldShowDividerInNormalScreen else content.shouldShowDividerInLargeScreen
        }
        if (shouldShowDivider) {
            mDivider.visibility = View.VISIBLE
        } else {
            mDivider.visibility = View.INVISIBLE
        }
        // 1: show the text, 2: show the progress bar
        when (content.state) {
            1 -> {
                mTvAll.visibility = View.VISIBLE
                mProgressBar.visibility = View.GONE
            }
            2 -> {
                mTvAll.visibility = View.GONE
                mProgressBar.visibility = View.VISIBLE
            }
            else -> {
                return false
            }
        }
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        mTvAll = findViewById(R.id.tv_all)
        mProgressBar = findViewById(R.id.progress)
        mDivider = findViewById(R.id.divider)
        itemView.resources.let {
            mStrAllApplications = it.getString(
                R.string.pa_picker_search_card_more_all_applications
            )
            mStrAllSuits = it.getString(R.string.pa_picker_search_card_more_all_suits)
        }
        setOnClickAction(1000, mTvAll, MoreClickAction(this))
    }
}
