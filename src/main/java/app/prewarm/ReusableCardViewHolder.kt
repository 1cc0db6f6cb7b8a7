package app.prewarm

/**
 * A card holder whose child holders can be built ahead of time, one piece per step, while the
 * picker's view pool prefills.
 */
interface ReusableCardViewHolder {
    val logTag: String

    /** Builds the next pending child holder; true while there was work to do. */
    fun bindPending(): Boolean

    /** Read by the pool once per step: runs the next pending piece and says whether it did one. */
    val isReusable: Boolean
        get() = bindPending()
}
