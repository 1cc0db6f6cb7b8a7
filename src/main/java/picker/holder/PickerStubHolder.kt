package picker.holder

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import app.callbacks.ViewLayoutFactory

/**
 * Returns the layout and view stub given at construction, either possibly null, unchanged on every
 * call.
 */
class PickerStubHolder(
    val layout: ViewGroup?,
    val viewStub: ViewStub?
) : ViewLayoutFactory {
    override fun onCreateLayout(): ViewGroup? = layout

    override fun onCreateView(): View? = viewStub
}
