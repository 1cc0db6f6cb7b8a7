package com.miui.personalassistant.utils.edit

import android.content.Intent

/**
 * Same parameters as Activity.onActivityResult. data may be null. A listener is an
 * [ActivityResultObserver], so it can be registered with BasicActivity.addActivityResultObserver.
 */
interface ActivityResultListener : ActivityResultObserver {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)


}
