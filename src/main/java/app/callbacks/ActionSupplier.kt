/*
 * Produces a value on demand for a fragment chosen by kind: a layout manager, a localized string,
 * or Unit after starting a shortcut refresh. Kinds 0 to 2 cast scope to a specific fragment type,
 * and every other kind uses the date-format string. Because the return type is Any?, each caller
 * must cast the result to what its kind yields.
 */
package app.callbacks

import android.app.Application
import androidx.fragment.app.Fragment
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment
import com.miui.personalassistant.service.shortcut.page.index.ShortcutRefreshTask
import com.miui.personalassistant.service.shortcut.page.index.ShortcutSettingFragment
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.page.TravelTrainManualFragment
import app.task2.TaskScheduler

class ActionSupplier(
    val scope: Fragment,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val fragment = scope as BasicPagingListFragment<*, *, *>
                return BasicPagingListFragment.createLayoutManager(fragment)
            }

            // Kind 1 returns Unit. Its only effect is handing a ShortcutRefreshTask, built from
            // the view model and its Application, to TaskScheduler.execute.
            1 -> {
                val fragment = scope as ShortcutSettingFragment
                val viewModel = fragment.viewModel
                val application = viewModel.getApplication<Application>()
                TaskScheduler.execute(ShortcutRefreshTask(viewModel, application))
                return Unit
            }

            2 -> {
                // Fragment.getString needs the fragment attached to a context and throws
                // IllegalStateException on a detached one.
                val resId = R.string.pa_travel_manual_record_label_train_no

                val fragment = scope as TravelTrainManualFragment
                return fragment.getString(resId)
            }

            else -> {
                // Every kind other than 0 to 2 reaches this branch, where scope must be a
                // BaseAllaDorFragment.
                val resId = R.string.pa_travel_manual_date_format

                val fragment = scope as BaseAllaDorFragment<*>
                return fragment.getString(resId)
            }
        }
    }
}
