package com.miui.personalassistant.base.viewmodel

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A coroutine view model that follows the lifecycle of the page it is added to as an observer:
 * the page's resume reaches onLifecycleResume, its destruction BaseViewModel's onDestroy (and ends
 * the observing).
 */
abstract class PAViewModelLifecycleBase(application: Application) : PAViewModelCoroutineBase(application),
    DefaultLifecycleObserver {

    open fun onLifecycleResume() {
    }

    override fun onResume(owner: LifecycleOwner) {
        onLifecycleResume()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        onDestroy()
    }
}
