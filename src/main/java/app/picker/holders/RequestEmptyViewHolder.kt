/*
 * Binds the views of an empty state that offers a request button. Each id must exist in the
 * layout, or construction throws NullPointerException.
 */
package app.picker.holders

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource

@ReferenceResource
class RequestEmptyViewHolder(rootView: View) {

    val icon: ImageView = rootView.findViewById<ImageView>(R.id.iv_empty_icon)!!
    val title: TextView = rootView.findViewById<TextView>(R.id.tv_empty_title)!!
    val requestButton: Button = rootView.findViewById<Button>(R.id.btn_request)!!

}
