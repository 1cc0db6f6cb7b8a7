package com.miui.personalassistant.utils.edit

import android.content.Intent

/**
 * Same parameters as Activity.onActivityResult. data may be null.
 */
interface ActivityResultListener {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)


}
