package app.fenrilia

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.b0_2
import com.miui.maml.widget.edit.MamlWidget

/**
 * Holds the loaded widget and the uri and path it was resolved from.
 */
class FenriLiaViewModel(@JvmField val app: Application) : AndroidViewModel(app) {
    @JvmField
    val mamlWidgetLiveData = b0_2<MamlWidget>()
    @JvmField
    var uri: String? = null
    @JvmField
    var mamlPath: String? = null
}
