/*
 * View-model outcomes; Failure and Flagged carry values defaulting to -1 and false.
 */
package com.miui.personalassistant.base.viewmodel

sealed class Result2 {
    object Success : Result2()
    object Error : Result2()
    open class Loading:Result2()
    class Failure(val code: Int = -1):Result2()
    class Flagged(val flag: Boolean = false):Result2()
}
