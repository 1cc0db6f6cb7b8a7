/*
 * Holds a loaded MamlWidget in LiveData for observers, plus the uri and mamlPath that
 * MamlInfoLoader stores with it.
 */
package app.fenrilia

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.miui.maml.widget.edit.MamlWidget

class FenriLiaViewModel(@JvmField val app: Application) : AndroidViewModel(app) {
    @JvmField
    val mamlWidgetLiveData = MutableLiveData<MamlWidget>()
    @JvmField
    var uri: String? = null
    @JvmField
    var mamlPath: String? = null
}
