package app.recycler.exposure

import androidx.recyclerview.widget.RecyclerView
import exposure.WidgetCallback
import java.util.LinkedHashSet

/**
 * 基于回调传入的 adapter position 过滤曝光事件的 [WidgetCallback] 实现类，
 * 这样即使在视图重用的情况下，也不会出现重复回调。
 *
 * 由于 Adapter 内容可能发生变化，外部
 * 需要在合适的时机调用 [reset]，以避免
 * position 不一致导致的异常。否则内部可能出项异常表现。
 */
open class ExposureFilterCallback(private val realCallback: WidgetCallback) :
    WidgetCallback {
    /**
     * Positions the real callback accepted; a position in here is never passed to it again until
     * reset.
     */
    private val exposuredAdapterPositions: MutableSet<Int?> = LinkedHashSet<Int?>()

    // The adapter position for exposure has been reported

    open fun reset() {
        exposuredAdapterPositions.clear()
    }

    override fun onViewHolderExposed(viewHolder: RecyclerView.ViewHolder, position: Int): Boolean {
        if (exposuredAdapterPositions.contains(position)) {
            return false
        }

        val result = realCallback.onViewHolderExposed(viewHolder, position)
        // Only accepted exposures are remembered, so a rejected position is offered again on its
        // next exposure.
        if (result) {
            exposuredAdapterPositions.add(position)
        }

        return result
    }
}
