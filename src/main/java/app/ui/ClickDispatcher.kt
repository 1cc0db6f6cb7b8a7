/*
 * Routes a view click to one of several actions, chosen by kind, on a target cast to the matching
 * type. Kind 0 sends back navigation to a paging list fragment, and kind 1 forwards the clicked
 * view to the express page's send handler. Kind 2 reports a "done" click for the stock widget
 * being edited and then closes the settings activity. Any other kind toggles a calendar/time
 * picker panel: it collapses whatever is expanded, or else reopens one visible section.
 */
package app.ui

import android.view.View
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment
import com.miui.personalassistant.service.express.fragment.ExpressMainFragment
import com.miui.personalassistant.service.stock.page.StockSettingFragment
import miuix.appcompat.app.CalendarDateTimePickerPanel
import stock.report.ClickReportTask
import stock.report.StockReportHelper
import executor.TaskExecutor

class ClickDispatcher(val target:Any, val kind:Int):View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind){
            0 -> (target as BasicPagingListFragment<*, *, *>).onBackPressed();
            1-> (target as ExpressMainFragment).invokeOnSendClick(v)
            2-> {
                (target as StockSettingFragment).run {
                    // The click report is sent only when a widget is being edited. The activity
                    // finishes in either case.
                    if(stockViewModel.currentWidget != null) {
                        StockReportHelper.ClickInfo.builder().let{
                            it.widgetId = stockViewModel.currentWidget!!.appWidgetId
                            it.elementType="完成"
                            // itemCount is the number of entries in the widget's display
                            // collection at the moment of the click.
                            it.itemCount = stockViewModel.currentWidget!!.display.size
                            it.fromEditPage = stockViewModel.fromEditPage
                            // The report is built here but sent through TaskExecutor, so the click
                            // handler does not wait for it.
                            TaskExecutor.execute(ClickReportTask(it.build(),context))
                        }
                    }
                    requireActivity().finish()
                }
            }
            else->{
                (target as CalendarDateTimePickerPanel).run {
                    // lastExpandAction becomes 1 when the calendar is expanded, else 2, so the
                    // calendar wins when both are expanded.
                    if (calendarExpanded || timePickerExpanded) {
                        lastExpandAction = if (calendarExpanded) 1 else 2
                        // The panel stays as it is while the time picker is busy. A later click
                        // retries the collapse, and lastExpandAction has already been updated.
                        if (timePickerExpanded && timePicker.isBusy()) {
                            // Returns before clearing either flag, so the listener is not called.
                            return
                        }

                        if (calendarExpanded) {
                            calendarExpanded = false
                            calendarToggle.isSelected = false
                            calendarContainer.visibility = View.GONE
                        }
                        if (timePickerExpanded) {
                            timePickerExpanded = false
                            timeToggle.isSelected = false
                            timeContainer.visibility = View.GONE
                        }

                        // Both flags have just been cleared, so the listener is always told
                        // (false, false) from this path.
                        expandStateChangedListener?.onExpandStateChanged(calendarExpanded, timePickerExpanded)
                    } else {
                        // With lastExpandAction == 2, the time toggle is checked before the
                        // calendar toggle; otherwise the calendar toggle is checked first.
                        if (lastExpandAction == 2) {
                            // If neither toggle is visible, the click changes nothing.
                            if (timeToggle.visibility == View.VISIBLE) {
                                toggleTimePicker()
                            } else if (calendarToggle.visibility == View.VISIBLE) {
                                toggleCalendar()
                            }
                        } else {
                            if (calendarToggle.visibility == View.VISIBLE) {
                                toggleCalendar()
                            } else if (timeToggle.visibility == View.VISIBLE) {
                                toggleTimePicker()
                            }
                        }
                    }
                }
            }
        }
    }
}
