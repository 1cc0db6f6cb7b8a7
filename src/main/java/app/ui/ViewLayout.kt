/*
 * Builds a View and a ViewGroup for one layout; either may be null.
 */
package app.ui

import android.view.View
import android.view.ViewGroup

interface ViewLayout {
    fun onCreateView():View?
    fun onCreateLayout():ViewGroup?
}
