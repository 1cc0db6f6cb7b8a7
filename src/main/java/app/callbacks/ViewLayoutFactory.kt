/*
 * Builds a layout as a container ViewGroup and a View, and either one may be null.
 */
package app.callbacks

import android.view.View
import android.view.ViewGroup

interface ViewLayoutFactory {
    fun onCreateLayout(): ViewGroup?
    fun onCreateView(): View?
}
