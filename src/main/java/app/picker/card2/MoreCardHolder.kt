/*
 * Renders a "more" entry of search results: a label whose text depends on moreType, a divider and
 * a progress bar. onViewHolderCreated finds the views, caches both label strings and routes label
 * taps to SearchResultActionInvoker. bindContent then sets the text, the divider visibility and
 * whether the label or the progress bar shows.
 */
package app.picker.card2

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.MoreEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource
import ui.ext.setOnClickAction
import app.listener2.CardViewHolder

@ReferenceResource
internal class MoreCardHolder(view: View) : CardViewHolder<MoreEntity, CardExtension>(view) {

    private lateinit var mTvAll: TextView

    private lateinit var mProgressBar: ProgressBar

    private lateinit var mDivider: View

    private lateinit var mStrAllApplications: String

    private lateinit var mStrAllSuits: String

    final override fun isContentValid(content: Any) = content is MoreEntity

    final override fun isCardTypeValid(cardType: Int) = cardType == 103

    final override fun bindContent(card: Card, content: MoreEntity, position: Int): Boolean {
        // A moreType other than 1 or 2 leaves the text from an earlier bind on the label.
        when (content.moreType) {
            1 -> mTvAll.text = mStrAllApplications
            2 -> mTvAll.text = mStrAllSuits
        }
        // With no extension or fragment, the normal-screen divider flag applies. INVISIBLE keeps
        // the divider's space, so the layout does not shift whether or not it shows.
        if (extension?.fragment?.isNormalScreen() ?: true) {
            if (content.shouldShowDividerInNormalScreen) {
                mDivider.visibility = View.VISIBLE
            } else {
                mDivider.visibility = View.INVISIBLE
            }
        } else {
            if (content.shouldShowDividerInLargeScreen) {
                mDivider.visibility = View.VISIBLE
            } else {
                mDivider.visibility = View.INVISIBLE
            }
        }
        // State 1 shows the label and state 2 shows the progress bar in its place. Any other state
        // returns false after the text and divider were already set.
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
        mTvAll = findViewById(R.id.tv_all) as TextView
        mProgressBar = findViewById(R.id.progress) as ProgressBar
        mDivider = findViewById(R.id.divider)

        val resources = itemView.resources
        // The strings are read once here, so each bind only assigns a cached value.
        mStrAllApplications = resources.getString(R.string.pa_picker_search_card_more_all_applications)
        mStrAllSuits = resources.getString(R.string.pa_picker_search_card_more_all_suits)

        // Only taps on the label, not on the whole item, reach the invoker built with this holder.
        setOnClickAction(1000, mTvAll, SearchResultActionInvoker(this))
    }

}
