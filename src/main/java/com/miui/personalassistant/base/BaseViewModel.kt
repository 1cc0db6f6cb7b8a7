/*
 * Base AndroidViewModel that trades ViewModelMessage values with its view both ways: as an
 * Observer it unpacks each incoming message into onAcceptFromView, and postToView wraps an action
 * and payload and publishes it on mToView. Subclasses override the empty hooks.
 */
package com.miui.personalassistant.base

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.miui.personalassistant.base.bean.ViewModelMessage
import com.miui.personalassistant.utils.MainHandler

/**
 * base class of ViewModel
 */

open class BaseViewModel(application: Application?) : AndroidViewModel(application!!), Observer<ViewModelMessage> {

    @JvmField
    protected var mContext: Context = application!!.applicationContext

    @JvmField
    protected var mToView = MutableLiveData<ViewModelMessage>()

    override fun onChanged(viewModelMessageBean: ViewModelMessage) {
        viewModelMessageBean?.let { onAcceptFromView(viewModelMessageBean.action,viewModelMessageBean.data) }
    }

    open fun onAcceptFromView(what:Int,data:Any?){

    }

    open fun onDestroy(){

    }

    open fun postToView(what:Int, data:Any?){
        val toView: MutableLiveData<ViewModelMessage>? = mToView
        val message = ViewModelMessage(what, data)
        if (toView == null) {
            return
        }
        // Set directly on the main thread, otherwise hand over to it
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toView.value = message
            return
        }
        // LiveData values may only be set on the main thread, so calls from other threads are
        // queued there and the message arrives later rather than right away.
        MainHandler.post(Runnable { toView.value = message })
    }
}
