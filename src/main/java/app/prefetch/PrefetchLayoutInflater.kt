/*
 * LayoutInflater that returns a view cached by PrewarmedViewHolder for a layout resource when a
 * free one exists, and inflates normally otherwise.
 */
package app.prefetch

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class PrefetchLayoutInflater : LayoutInflater {
    constructor(original: LayoutInflater, newContext: Context) : super(
        original,
        newContext
    )

    constructor(original: LayoutInflater, newContext: Context, cloneFlag: Int) : super(
        original,
        newContext
    )

    /**
     * Clones stay this type, so inflaters derived from it still check the cache.
     */
    override fun cloneInContext(newContext: Context): LayoutInflater {
        return PrefetchLayoutInflater(this, newContext, 0)
    }

    override fun inflate(resource: Int, root: ViewGroup?, attachToRoot: Boolean): View {
        val view = PrewarmedViewHolder.getCachedView(resource, context)
        // A cached view is used only if it has no parent and, when attachToRoot is set, a root
        // exists; an attached view returns the root, as LayoutInflater does.
        return if (view != null && view.parent == null &&
            (!attachToRoot || root != null)
        ) {
            if (attachToRoot && root != null) {
                root.addView(view)
                root
            } else {
                view
            }
        } else {
            super.inflate(resource, root, attachToRoot)
        }
    }

}
