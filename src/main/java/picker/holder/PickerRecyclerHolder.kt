package picker.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.RecyclerContentLayout
import com.miui.personalassistant.picker.views.SpringBackLayoutCompat
import com.miui.personalassistant.picker.views.recycler.PickerCompatRecyclerView

/**
 * Returns the spring-back layout and recycler view it was built with, the same instances on every
 * call. onCreateLayout may return null, and onCreateView always returns null, so the caller
 * inflates nothing.
 */
class PickerRecyclerHolder(
    @JvmField val springBackLayout: SpringBackLayoutCompat?,
    @JvmField val recyclerView: PickerCompatRecyclerView
) : RecyclerContentLayout {
    override fun onCreateView(): View? = null

    override fun onCreateLayout(): ViewGroup? = springBackLayout

    override fun getRecyclerView(): RecyclerView = recyclerView
}
