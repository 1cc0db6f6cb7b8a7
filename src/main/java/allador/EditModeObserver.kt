/*
 * Mirrors a Boolean LiveData value onto the fragment's loading indicator: true shows it, false
 * dismisses it.
 */
package allador

import androidx.lifecycle.Observer
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel

class EditModeObserver(
    @JvmField
    val fragment: BaseAllaDorFragment<AllaDorViewModel>
) : Observer<Boolean> {

    override fun onChanged(value: Boolean) {
        if (value) {
            fragment.showLoading()
            // The early return means dismissLoading runs only for false.
            return
        }
        fragment.dismissLoading()
    }
}
