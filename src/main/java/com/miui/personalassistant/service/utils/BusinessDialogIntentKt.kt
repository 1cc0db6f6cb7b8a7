/*
 * Builds an Intent for BusinessDialogActivity that carries the builder class's name under
 * EXTRA_BUILDER_CLASS.
 */
package com.miui.personalassistant.service.utils

import android.content.Context
import android.content.Intent

fun <T : BusinessDialogActivity.BusinessDialogBuilder> createIntent(context: Context, builderClass: Class<T>): Intent =
    Intent(context, BusinessDialogActivity::class.java).apply {
        putExtra(BusinessDialogActivity.EXTRA_BUILDER_CLASS, builderClass.name)
}
