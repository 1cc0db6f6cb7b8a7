/*
 * Callback that receives an activity's request code, result code and optional returned Intent.
 */
package com.miui.personalassistant.utils.edit

import android.content.Intent

interface ActivityResultObserver {
    fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?)
}
