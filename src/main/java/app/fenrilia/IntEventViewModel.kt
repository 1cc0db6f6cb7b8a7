package app.fenrilia

import android.app.Application
import com.miui.personalassistant.base.BaseViewModel
import lifecycle.event.SingleLiveEvent

/**
 * Holds one integer event holder, exposed as a plain field for Java callers.
 */
class IntEventViewModel(application: Application) : BaseViewModel(application) {
    @JvmField
    val intLiveData: SingleLiveEvent<Int> = SingleLiveEvent()

}
