package com.miui.personalassistant.service.utils

import android.content.Context
import android.content.Intent

object BusinessDialogIntent {

    @JvmStatic
    fun <T : BusinessDialogActivity.DialogBuilder> createIntent(
        context: Context,
        builderClass: Class<T>
    ): Intent {
        val intent = Intent(context, BusinessDialogActivity::class.java)
        // Only the class name travels in the intent; BusinessDialogActivity instantiates it by
        // reflection.
        intent.putExtra("builderClass", builderClass.name)
        // Widget providers start it from a receiver or the application, which needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }
}
