/*
 * Binds the list view from a root view. It also requires the layout to contain a SpringBackLayout,
 * either as the root itself or under its id.
 */
package app.picker.holders

import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource
import com.miui.personalassistant.picker.views.recycler.PickerCompatRecyclerView
import miuix.springback.view.SpringBackLayout

@ReferenceResource
class RecyclerViewHolder (rootView:View) {

    /**
     * Throws NullPointerException at construction if the list id is absent from the layout.
     */
    val recyclerView: PickerCompatRecyclerView = rootView.findViewById<PickerCompatRecyclerView>(R.id.list)!!

    init {
        // Resolved only to require a SpringBackLayout in the layout; it is not kept
        val springBackLayout: SpringBackLayout = if (rootView is SpringBackLayout) {
            rootView
        } else {
            rootView.findViewById<SpringBackLayout>(R.id.layout_spring_back)!!
        }
    }
}
