/*
 * Shares picker home state between pages. Visible and loading states go into observable values,
 * and fragment actions go through LiveData.
 */
package app.home.state

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.base.BasicViewModel
import observable.ObservableValue

class CardStateViewModel(application: Application) : BasicViewModel(application) {
    val visibleState = ObservableValue<Int>()
    val loadingState = ObservableValue<Int>()

    /** Actions one picker page sends the others; PickerHomeActivity hands them to each page. */
    val fragmentActions = MutableLiveData<Int>()

    override fun onDestroy() {}
    fun setVisibleState(state: Int) {
        visibleState.update(state)
    }

    fun setLoadingState(state: Int) {
        loadingState.update(state)
    }

    fun postFragmentAction(action: Int) {
        // setValue must run on the main thread, and inactive observers only receive the latest
        // action.
        fragmentActions.value = action
    }
}
