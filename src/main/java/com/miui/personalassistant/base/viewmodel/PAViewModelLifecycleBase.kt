package com.miui.personalassistant.base.viewmodel

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A coroutine view model that also follows its page's lifecycle: the page adds it as a lifecycle
 * observer, and the page's resume and pause reach [onLifecycleResume] and [onLifecyclePause]; the
 * page's destroy reaches [onDestroy] (once, then it stops observing).
 */
abstract class PAViewModelLifecycleBase(application: Application) : PAViewModelCoroutineBase(application),
    DefaultLifecycleObserver {

    open fun onLifecycleResume() {}

    open fun onLifecyclePause() {}

    override fun onResume(owner: LifecycleOwner) {
        onLifecycleResume()
    }

    override fun onPause(owner: LifecycleOwner) {
        onLifecyclePause()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        onDestroy()
    }
}
