package app.ui

import android.view.View
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment
import com.miui.personalassistant.service.express.fragment.ExpressMainFragment
import com.miui.personalassistant.service.stock.page.StockSettingFragment
import miuix.appcompat.app.CalendarDateTimePickerPanel
import stock.report.ClickReportTask
import stock.report.StockReportHelper
import executor.TaskExecutor

/**
 * kind picks the handler; target must match that branch's cast.
 */
class ClickDispatcher(val target:Any, val kind:Int):View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind){
            0 -> (target as BasicPagingListFragment).onHeadBackClick(v);
            1-> (target as ExpressMainFragment).invokeOnSendClick(v)
            2-> {
                (target as StockSettingFragment).run {
                    // The report is sent only with a widget present; the activity finishes either
                    // way.
                    if(viewModel.stockWidget != null) {
                        StockReportHelper.ClickInfo.builder().let{
                            it.widgetId = viewModel.stockWidget!!.appWidgetId
                            it.elementType="完成"
                            it.itemCount = viewModel.stockWidget!!.display.size
                            it.fromEditPage = viewModel.fromEditPage
                            // The report runs on TaskExecutor, not on this click.
                            TaskExecutor.execute(ClickReportTask(it.build(),context))
                        }
                    }
                    requireActivity().finish()
                }
            }
            else->{
                (target as CalendarDateTimePickerPanel).run {
                    // m becomes 1 when k is set, else 2, so k wins when both are set.
                    if (k || l) {
                        m = if (k) 1 else 2
                        if (l && j.b()) {
                            // Returns before clearing either flag, so p is not called.
                            return
                        }

                        if (k) {
                            k = false
                            c.isSelected = false
                            e.visibility = View.GONE
                        }
                        if (l) {
                            l = false
                            d.isSelected = false
                            i.visibility = View.GONE
                        }

                        // Both flags are false by this point.
                        p?.a(k, l)
                    } else {
                        // With m == 2, d is checked before c; otherwise c is checked first.
                        if (m == 2) {
                            if (d.visibility == View.VISIBLE) {
                                c()
                            } else if (c.visibility == View.VISIBLE) {
                                b()
                            }
                        } else {
                            if (c.visibility == View.VISIBLE) {
                                b()
                            } else if (d.visibility == View.VISIBLE) {
                                c()
                            }
                        }
                    }
                }
            }
        }
    }
}
