/*
 * Shows or dismisses the fragment's loading indicator as an observed flag turns true or false.
 */
package allador

import androidx.lifecycle.Observer
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel

/**
 *@Description:根据状态显示或隐藏进度
 */
internal class ProgressObserver(private val fragment: BaseAllaDorFragment<*>) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        // A null or non-Boolean value makes this cast throw.
        if (value as Boolean) {
            fragment.showLoading()
        } else {
            fragment.dismissLoading()
        }
    }
}
