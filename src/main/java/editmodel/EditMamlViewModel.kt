package editmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.miui.maml.widget.edit.MamlWidget

/**
 * Holds the MaML widget the edit fragment shows, with the resource path and id it was loaded
 * for, so the same request reuses it.
 */
class EditMamlViewModel(application: Application) : AndroidViewModel(application) {
    val mamlWidgetLiveData = MutableLiveData<MamlWidget>()
    @Volatile
    var loadedResPath: String? = null
    @Volatile
    var loadedId: String? = null
}
