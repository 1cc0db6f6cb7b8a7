/*
 * A SpringBackLayout that, while interceptChildTouchEvent is true, takes every touch event for
 * itself so its children receive none.
 */
package com.miui.personalassistant.picker.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import miuix.springback.view.SpringBackLayout

class SpringBackLayoutCompat(context: Context?, attrs: AttributeSet?) :
    SpringBackLayout(context, attrs) {

    /**
     * Java callers set this flag through updateInterceptChildTouchEvent().
     */
    @set:JvmName("updateInterceptChildTouchEvent")
    var interceptChildTouchEvent = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (this.interceptChildTouchEvent) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }
}
