/*
 * Dispatches a click by type. Type 0 passes the package of a MetroCodeAppData to a
 * MetroStoreAdapter's listener. Any other value dismisses a WindowToast and forwards the toast
 * click to WXShareContentProvider.
 */
package com.miui.personalassistant.service.zalneza.metro_code.comm

import android.util.Log
import android.view.View

import com.miui.personalassistant.picker.business.imagetext.share.ShareToastClickListener
import com.miui.personalassistant.picker.business.imagetext.share.WXShareContentProvider
import com.miui.personalassistant.picker.views.WindowToast
import com.miui.personalassistant.service.zalneza.metro_code.entity.MetroCodeAppData

class MetroItemClickListener(private val type:Int,private val target:Any,private val data: Any) : View.OnClickListener{
   override fun onClick(v: View) {
       when (type) {
           // target and data are cast without checks, so a pair that does not match the type
           // throws ClassCastException on click.
           0 -> {
               (target as MetroStoreAdapter).listener(((data) as MetroCodeAppData).pkg)
           }
           else -> {
               val toast = target as WindowToast
               Log.i("WindowToast", "showPopup:click hide")
               // The pending animation callback is removed from the toast view before dismissing,
               // so it cannot run after the popup is gone.
               toast.animationListener.let {
                   toast.view.removeCallbacks(it)
               }
               toast.dismissPopup()
               val clickListener = data as ShareToastClickListener
               WXShareContentProvider.onToastClicked(clickListener.provider, clickListener.context)
           }
       }
   }
}
