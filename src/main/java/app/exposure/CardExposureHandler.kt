/*
 * Turns exposure notifications for cards and for single app cells into ExposureTask objects and
 * posts them to TaskScheduler. onViewHolderExposed matches the holder's concrete class to a fixed
 * event code. reportExposure builds the task from the holder's item data and extension, and adds
 * parentPosition as innerColumn when asked. onCellExposed does the same with code 5 for one cell
 * of an app-group card. An unlisted holder class gets no task and a false return.
 */
package app.exposure

import androidx.recyclerview.widget.RecyclerView
import app.picker.card.AppGroupCardViewHolder
import app.picker.card.AppGroupCellHolder
import app.picker.card.BigBannerViewHolder
import app.picker.card.BigWidgetCardHolder
import app.picker.card.DiamondGridCardHolder
import app.picker.card.DoubleColumnCardHolder
import app.picker.card.HorizontalScrollCardHolder
import app.picker.card.QuickFunctionCard
import app.picker.card.RegularWidgetCardHolder
import app.picker.card.SearchAppCardHolder
import app.picker.card.SearchAppFlowHolder
import app.picker.card.SearchSuitCardHolder
import app.picker.card.SearchSuitFlowHolder
import app.picker.card3.CardViewHolder
import app.task2.TaskScheduler
import exposure.info.ViewExposureCallback
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card

/**
 * Implements both callback interfaces, so one instance can be wrapped by ExposureFilter and also
 * set as its cell listener.
 */
class CardExposureHandler : ViewExposureCallback, CellExposureListener {

    /**
     * The casts require a holder bound with a Card and a CardExtension. With useInnerColumn false,
     * the innerColumn argument keeps its ExposureTask default.
     */
    private fun reportExposure(eventType: Int, holder: CardViewHolder<*, *>, cardPosition: Int, useInnerColumn: Boolean) {
        if (useInnerColumn) {
            TaskScheduler.post(
                ExposureTask(
                    eventType, holder.getItemData() as Card, holder.extension as CardExtension,
                    cardPosition, innerColumn = holder.parentPosition
                )
            )
        } else {
            TaskScheduler.post(
                ExposureTask(eventType, holder.getItemData() as Card, holder.extension as CardExtension, cardPosition)
            )
        }
    }

    /**
     * Each matched branch posts exactly one task and returns true. Kotlin's when takes the first
     * matching is-check, so a holder type that matched two branches would take the earlier one.
     */
    override fun onViewHolderExposed(holder: RecyclerView.ViewHolder, cardPosition: Int): Boolean {
        when(holder) {
            is BigWidgetCardHolder -> {
                // Only a big widget whose Card has a parentCard reports innerColumn; a top-level
                // big widget reports without it.
                reportExposure(1, holder, cardPosition, (holder.getItemData() as Card?)?.parentCard != null)
                return true
            }
            is BigBannerViewHolder -> {
                reportExposure(2, holder, cardPosition, false)
                return true
            }
            is DoubleColumnCardHolder -> {
                reportExposure(3, holder, cardPosition, false)
                return true
            }
            is AppGroupCardViewHolder -> {
                reportExposure(4, holder, cardPosition, false)
                return true
            }
            is HorizontalScrollCardHolder -> {
                reportExposure(6, holder, cardPosition, false)
                return true
            }
            is DiamondGridCardHolder -> {
                reportExposure(12, holder, cardPosition, false)
                return true
            }
            is QuickFunctionCard -> {
                reportExposure(13, holder, cardPosition, false)
                return true
            }
            is RegularWidgetCardHolder -> {
                // Regular widget cards always report innerColumn.
                reportExposure(7, holder, cardPosition, true)
                return true
            }
            is SearchAppCardHolder -> {
                reportExposure(8, holder, cardPosition, false)
                return true
            }
            is SearchSuitCardHolder -> {
                reportExposure(9, holder, cardPosition, false)
                return true
            }
            is SearchAppFlowHolder -> {
                reportExposure(10, holder, cardPosition, false)
                return true
            }
            is SearchSuitFlowHolder -> {
                reportExposure(11, holder, cardPosition, false)
                return true
            }
            else -> return false
        }
    }

    override fun onCellExposed(
        cellHolder: AppGroupCellHolder?,
        cardHolder: AppGroupCardViewHolder?,
        cardPosition: Int
    ) {
        // Both holders are dereferenced with !!, so callers must pass non-null values despite the
        // nullable signature; the cell's own position rides along after cardPosition.
        val task = ExposureTask(
            5, cardHolder!!.getItemData() as Card, cardHolder.extension as CardExtension,
            cardPosition, cellHolder!!.position
        )
        TaskScheduler.post(task)
    }
}
