/*
 * Exposes one SingleLiveEvent of Int, so observers receive each posted integer as a one-off event.
 */
package app.fenrilia

import android.app.Application
import com.miui.personalassistant.base.BasicViewModel
import lifecycle.event.SingleLiveEvent

class IntEventViewModel(application: Application) : BasicViewModel(application) {
    @JvmField
    val intLiveData: SingleLiveEvent<Int> = SingleLiveEvent()

}
