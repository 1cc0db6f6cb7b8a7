/*
 * Runs one deferred action, chosen by kind, on a target cast to the matching type. Kind 0 asks a
 * paging list fragment to check whether its list needs more pages. Kind 1 logs each child's item
 * info in a CellLayout, and kind 2 finishes the picker home activity without animation. Kind 3
 * waits up to three seconds for stock data and then shows a colour tip. Any other kind hides the
 * soft keyboard for the target view.
 */
package app.ui

import android.content.Context
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.miui.personalassistant.homepage.cell.view.CellLayout
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment
import com.miui.personalassistant.service.stock.page.StockSettingFragment
import com.miui.personalassistant.utils.InputMethodUtils
import java.util.concurrent.TimeUnit

class RunnableDispatcher(val target:Any, val kind:Int):Runnable
{
    override fun run() {
        when(kind){
            0 ->(target as BasicPagingListFragment<*, *, *>).checkPagingIfNotFull()
            1 ->{
                (target as CellLayout).run{
                    for(i in 0 until childCount){
                        // A child without item info is logged with an empty string.
                        Log.i("CellLayout", "relayoutInOrder : " + (CellLayout.getItemInfo(getChildAt(i))?.toString() ?: ""))
                    }
                }
            }
            2-> (target as PickerHomeActivity).finishActivityWithoutAnimation()
            3->{
                (target as StockSettingFragment?)!!.run {
                    try {
                        // The await result is ignored, so after a three-second timeout the tip is
                        // still shown, with the data possibly still unloaded.
                        dataLoadedLatch.await(3L, TimeUnit.SECONDS)
                    } catch (e: InterruptedException) {
                        Log.e(
                            "StockSettingFragment",
                            "dataLoadedLatch was interrupted",
                            e
                        )
                        // An interrupted wait skips the colour tip.
                        return
                    }
                    // The fragment may have been detached during the wait, so the tip needs a
                    // view, an attached fragment and a context.
                    if (view != null && isAdded && context != null) {
                        showColorTip()
                    }
                }
            }
            else->
            {
                (target as View).run{
                    val context:Context = getContext()

                    if(InputMethodUtils.inputMethodManager == null)
                        // The first view to reach here creates the manager, and it is cached in
                        // the shared InputMethodUtils field for every later call.
                        InputMethodUtils.inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                    InputMethodUtils.inputMethodManager?.apply {
                        hideSoftInputFromWindow(windowToken, 0)
                    }
                }
            }
        }
    }
}
