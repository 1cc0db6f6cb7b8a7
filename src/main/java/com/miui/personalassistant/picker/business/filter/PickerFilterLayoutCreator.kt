/*
 * Tells the paging list fragment which layouts the filter page customizes. Only the head layout is
 * custom, built by PickerFilterHeadCreator on the fragment root; the content, empty, error,
 * loading and permission layouts all return null.
 */
package com.miui.personalassistant.picker.business.filter

import android.view.ViewGroup
import app.callbacks.ContentLayoutProvider
import app.callbacks.RecyclerContentLayout
import app.callbacks.ViewLayoutFactory

internal class PickerFilterLayoutCreator(
    private val fragmentView: ViewGroup
) : ContentLayoutProvider {

    override fun onCreateContentLayout(): RecyclerContentLayout? {
        return null
    }

    override fun onCreateEmptyLayout(): ViewLayoutFactory? {
        return null
    }

    override fun onCreateErrorLayout(): ViewLayoutFactory? {
        return null
    }

    /**
     * A new head creator is made on each call.
     */
    override fun onCreateHeadLayout(): ViewLayoutFactory {
        return PickerFilterHeadCreator(fragmentView)
    }

    override fun onCreateLoadingLayout(): ViewLayoutFactory? {
        return null
    }

    override fun onCreatePermissionGrantLayout(): ViewLayoutFactory? {
        return null
    }


}
