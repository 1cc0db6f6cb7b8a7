package adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the card list adapters. Each adapter decides its own stable-id setting and reports the
 * card group of every row; GroupMarginDecoration gives no extra side margin to rows of the
 * Int.MIN_VALUE group.
 */
abstract class BaseCardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Applies this adapter's stable-id setting through setHasStableIds(Boolean). */
    abstract fun setHasStableIds()

    /** Card group of the row at [position]; Int.MIN_VALUE when it belongs to no group. */
    abstract fun getItemViewGroup(position: Int): Int

    private val attachedViews = ArrayList<RecyclerView>()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedViews.add(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        attachedViews.remove(recyclerView)
    }

    /**
     * Base binding, which subclasses run for rows that sit in a card group: the lists showing this
     * adapter recompute their group margins (skipped while a list is laying out).
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        updateGroupInfo()
    }

    /** The rows' card groups changed: every list showing this adapter recomputes its group margins. */
    fun updateGroupInfo() {
        for (view in attachedViews) {
            if (!view.isComputingLayout) view.invalidateItemDecorations()
        }
    }
}
