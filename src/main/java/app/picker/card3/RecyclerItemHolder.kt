package app.picker.card3

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Android 的 Recycler ViewHolder 泛型包装，负责保存 itemView 的系统可见状态。
 */
abstract class RecyclerItemHolder<T, E> constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Read once at construction from the itemView.
     */
    val context: Context = itemView.context
    var layoutInflater: LayoutInflater? = null
    /** Last bound adapter position, or [NO_POSITION] before first bind. */
    var holderPosition: Int = NO_POSITION
        private set
    private var mItemData: T? = null

    var isNestedViewHolder: Boolean = false
        private set
    /** Marks the holder as created; the adapter then skips [onViewHolderCreated]. */
    var isViewHolderCreated: Boolean = false
    open var scrollState: Int = 0
    var parentPosition: Int = 0
    /**
     * These stay WRAP_CONTENT if layoutParams was null when the holder was created.
     */
    private var mHolderWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var mHolderHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    /** Left/top/right/bottom margins captured from the original LP. */
    private var mHolderMarginsRect: Rect? = null
    open var animState: Int = 0

    /** Subclass-defined parent-to-item extension data (see RecyclerListAdapter.getExtension). */
    private var mExtension: E? = null
    val extension: E?
        get() = mExtension

    /** Holders that hand the extension on to their inner delegates override this. */
    open fun setExtension(extension: E?) {
        mExtension = extension
    }

    /**
     * Snapshot of the creation-time layout, later restored by setViewHolderVisible(true).
     */
    private fun initHolderSize() {
        val lp = itemView.layoutParams
        if (lp != null) {
            mHolderWidth = lp.width
            mHolderHeight = lp.height
            // Margins are captured only for MarginLayoutParams; otherwise they are restored as 0.
            if (lp is ViewGroup.MarginLayoutParams) {
                mHolderMarginsRect = Rect(
                    lp.leftMargin, lp.topMargin,
                    lp.rightMargin, lp.bottomMargin
                )
            }
        }
    }

    fun getItemData(): T? = mItemData

    /**
     * Main entry point called by RecyclerListAdapter.onBindViewHolder.
     * Stores the data and dispatches to [onViewHolderBind] if [isViewHolderValid],
     * otherwise hides the holder.
     */
    fun bindViewHolder(item: T?, position: Int) {
        // Stored even when the item is invalid, so getItemData and holderPosition match a hidden
        // row too.
        mItemData = item
        holderPosition = position
        if (isViewHolderValid(item, position)) {
            setViewHolderVisible(true)
            // The Boolean returned by onViewHolderBind is not used here.
            onViewHolderBind(item, position)
        } else {
            setViewHolderVisible(false)
        }
    }

    /** Subclasses implement to check whether this item should be rendered. */
    abstract fun isViewHolderValid(item: T?, position: Int): Boolean

    open fun isAnimationReady(): Boolean = false

    /** Subclass hook when the view holder cannot bind a specific item. */
    open fun onEmptyViewHolderBind(item: T?, position: Int) {
        // bindViewHolder never calls this; subclasses decide when to use it.
        setViewHolderVisible(false)
    }

    /** Subclass hook that binds the item to the views. */
    abstract fun onViewHolderBind(item: T?, position: Int): Boolean

    /** Subclass hook - caches itemView state after creation. Default calls [initHolderSize]. */
    open fun onViewHolderCreated(itemView: View) {
        // Overrides that skip super leave width and height WRAP_CONTENT and margins 0 on show.
        initHolderSize()
    }

    /** Subclass hook after view is fully built. Default empty. */
    open fun onViewHolderCreateFinished() {}

    open fun onAnimationCanceled(): Boolean = false
    open fun onAnimationCompleted(): Boolean = false
    open fun onAnimationPrepared(): Boolean = false
    open fun onAnimationStarted(startTime: Long): Boolean = false
    open fun onAnimationUpdated(fraction: Float): Boolean = false

    /**
     * V is not checked here; a mismatched type fails where the caller uses the result.
     */
    fun <V : View> findViewById(@IdRes id: Int): V {
        return itemView.findViewById<V>(id) as V
    }

    /**
     * Flag the holder as nested inside another adapter.
     */
    fun setViewHolderNested(nested: Boolean) {
        isNestedViewHolder = nested
    }

    /**
     * Toggle between visible (use captured [mHolderWidth]/[mHolderHeight] and margins)
     * and hidden (zero-size, gone).
     */
    fun setViewHolderVisible(visible: Boolean) {
        val lp = itemView.layoutParams
        // Only RecyclerView.LayoutParams are changed; with any other layout params visibility is
        // left as is.
        if (lp != null && lp is RecyclerView.LayoutParams) {
            if (visible) {
                itemView.visibility = View.VISIBLE
                lp.width = mHolderWidth
                lp.height = mHolderHeight
                // A null rect means nothing was captured, so each margin goes back to 0.
                lp.leftMargin = if (mHolderMarginsRect != null) mHolderMarginsRect!!.left else 0
                lp.topMargin = if (mHolderMarginsRect != null) mHolderMarginsRect!!.top else 0
                lp.rightMargin = if (mHolderMarginsRect != null) mHolderMarginsRect!!.right else 0
                lp.bottomMargin = if (mHolderMarginsRect != null) mHolderMarginsRect!!.bottom else 0
            } else {
                itemView.visibility = View.GONE
                // Zero size and margins, besides GONE, so the hidden row takes no space.
                lp.width = 0
                lp.height = 0
                lp.leftMargin = 0
                lp.topMargin = 0
                lp.rightMargin = 0
                lp.bottomMargin = 0
            }
            // Reassigning makes the view request layout with the changed values.
            itemView.layoutParams = lp
        }
    }

    /** Default true (can load). */
    open fun shouldLoad(): Boolean = true

    companion object Config {
        /**
         * Same value as RecyclerView.NO_POSITION.
         */
        const val NO_POSITION = -1
    }

}
