/*
 * Base AndroidViewModel that exchanges ViewModelMessage objects with its view: postToView wraps an
 * action and a value and sets them on mToView on the main thread, and onChanged hands each
 * observed message's action and data to onAcceptFromView.
 */
package com.miui.personalassistant.base

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.miui.personalassistant.base.bean.ViewModelMessage
import com.miui.personalassistant.utils.MainThreadHandler

/**
 * 基础的ViewModel, 其功能主要有<br></br>
 *
 *  1. 管理公共的生命周期(onDestroy等)
 *  1. 通过LiveData的方式向View(Activity/Fragment等)层发送通知
 */
open class BasicViewModel(application: Application) : AndroidViewModel(application),
    Observer<ViewModelMessage> {

    @JvmField
    protected var mContext: Context = application.applicationContext
    @JvmField
    protected var mToView: MutableLiveData<ViewModelMessage>? = MutableLiveData()

    /**
     * Post to view
     *
     * @param action
     * @param value
     */
    open fun postToView(action: Int, value: Any?) {
        // The local copy lets the null check smart-cast, and keeps the posted lambda on this same
        // instance even if the field is reassigned later.
        val mToView = mToView
        val data = ViewModelMessage(action, value)
        if (mToView != null) {
            // A LiveData value may only be set on the main thread, so a call from any other thread
            // is posted there and observers see it later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mToView.value = data
            } else {
                MainThreadHandler.post({
                    mToView.value = data
                })
            }
        }
    }

    override fun onChanged(stockState: ViewModelMessage) {
        if (null != stockState) {
            onAcceptFromView(stockState.action, stockState.data)
        }
    }

    /**
     * 来自View的消息
     *
     * @param action
     * @param value
     */
    open fun onAcceptFromView(action: Int, value: Any?) {}

    open fun onDestroy() {}
}
