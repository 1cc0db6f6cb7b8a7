/*
 * Single-method callback that passes a view, possibly null, with a scale.
 */
package app.task

import android.view.View

interface PresentDrawCallback {
    fun setPresentDrawView(view: View?, scale: Float)
}
