package editviewmodel

import android.app.Application
import com.miui.personalassistant.base.BasicViewModel
import androidx.lifecycle.MutableLiveData

/**
 * The MaML edit page's view model: carries the actions its fragments send (Int codes); the
 * activity forwards them to its PickerFragmentActionsObserver.
 */
class EditMamlViewModel(application: Application) : BasicViewModel(application) {
    val fragmentActions = MutableLiveData<Int>()
}
