/*
 * Shows a fixed empty-state layout in the picker: the layout comes from the ContentView
 * annotation, the fragment asks its base for blur and no drag line, and once the base view setup
 * is done it makes the content clickable.
 */
package com.miui.personalassistant.picker.fragment.business

import android.os.Bundle
import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.travelservice.card.TravelCardClickListener

@ContentView(R.layout.pa_picker_empty_fragment_content)
internal class PickerEmptyFragment : BasicFragment() {
    override fun needBlur(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // The base setup runs first so the view is fully prepared before the listener is attached.
        super.onViewCreated(view, bundle)
        // The whole content view is clickable and hands clicks to a TravelCardClickListener bound to
        // this fragment.
        view.findViewById<View>(R.id.picker_empty_fragment_content)!!.setOnClickListener(
            TravelCardClickListener(
                this, 1
            )
        )
    }

    override fun isAddDragLine() = false
}
