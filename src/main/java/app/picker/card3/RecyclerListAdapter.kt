package app.picker.card3

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener2.CardViewHolderFactory
import com.miui.personalassistant.utils.MiscUtils
import java.util.Collections

/**
 * List adapter for Android [RecyclerView].
 *
 * Holds [mData] and delegates view holder creation to [CardViewHolderFactory].
 */
open class RecyclerListAdapter<T, E>(
    context: Context,
    position: Int = DEFAULT_POSITION,
    factory: CardViewHolderFactory<T, E>,
    isNestedInCollection: Boolean = false
) : RecyclerView.Adapter<RecyclerItemHolder<T, E>>() {

    /** Position of this adapter, handed to each holder as its parent position. */
    var position: Int = position

    /** Extension data handed to each view holder. */
    private var mExtension: E? = null

    private val mContext: Context
    private val mData: MutableList<T> = mutableListOf()
    val inflater: LayoutInflater

    /** The factory that creates view holders for this adapter. */
    val viewHolderFactory: CardViewHolderFactory<T, E> = factory

    /** True when this adapter nests inside another adapter; passed on to its holders. */
    val isNested: Boolean = isNestedInCollection

    open var extension: E?
        get() = mExtension
        set(value) { mExtension = value }

    open var scrollState: Int = 0

    init {
        mContext = context
        this.inflater = LayoutInflater.from(context)
    }

    /** Append [items] without clearing existing data. @return true if data changed. */
    fun append(items: List<T>?): Boolean = updateData(items, false)

    /** Clear all data. Does NOT notify - caller must call notifyDataSetChanged(). */
    fun clear() {
        mData.clear()
    }

    /**
     * Returns the backing list itself, not a copy; changes made through it are not notified.
     */
    fun getData(): MutableList<T> = mData
    fun getContext(): Context = mContext

    fun getItem(position: Int): T? {
        // Out-of-range positions give null instead of throwing; the holder then judges it in
        // isViewHolderValid.
        if (position < 0 || position > getItemCount() - 1) return null
        return mData[position]
    }

    override fun getItemCount(): Int = mData.size

    /** Insert [item] at [position]. Always returns true. */
    fun insert(position: Int, item: T): Boolean {
        // No notify is sent; a position outside 0..size throws IndexOutOfBoundsException.
        mData.add(position, item)
        return true
    }

    override fun onBindViewHolder(holder: RecyclerItemHolder<T, E>, position: Int) {
        // Holders are recycled, so adapter state is copied onto them on every bind.
        holder.scrollState = scrollState
        holder.setExtension(extension)
        // The adapter's own position, not the item's.
        holder.parentPosition = this.position
        holder.bindViewHolder(getItem(position), position)
    }

    /** Swap items between [fromPosition] and [toPosition]. */
    fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Only the empty case is skipped; out-of-range indices on a non-empty list still throw.
        if (mData.isEmpty()) return
        Collections.swap(mData, fromPosition, toPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerItemHolder<T, E> {
        val holder = viewHolderFactory.createViewHolder(parent, viewType)
        val isNested = isNested
        holder.setViewHolderNested(isNested)
        // Holders already marked created get neither the inflater nor onViewHolderCreated, so no
        // size is captured for them.
        if (!holder.isViewHolderCreated) {
            holder.layoutInflater = inflater
            val itemView = holder.itemView
            holder.onViewHolderCreated(itemView)
        }
        // Set here and again on each bind, so a changed extension reaches holders on their next
        // bind.
        val ext = extension
        holder.setExtension(ext)
        holder.onViewHolderCreateFinished()
        return holder
    }

    /** Remove item at [position]. @return the removed item. */
    fun remove(position: Int): T = mData.removeAt(position)

    /** Replace item at [position] with [item]. @return the old item. */
    fun set(position: Int, item: T): T = mData.set(position, item)

    open fun shouldLoad(): Boolean = true

    /** Replace all data with [items] (clear + append). @return true if data changed. */
    fun update(items: List<T>?): Boolean = updateData(items, true)

    private fun updateData(items: List<T>?, clearFirst: Boolean): Boolean {
        // Null or empty input leaves the data untouched even for update, so emptying the list
        // needs clear().
        if (MiscUtils.isListEmpty(items)) return false
        if (clearFirst) mData.clear()
        return mData.addAll(items!!)
    }

    companion object {
        const val DEFAULT_POSITION: Int = 0
        private const val TAG = "RecyclerListAdapter"
    }

}
