package com.miui.personalassistant.service.zalneza.setting.model

import android.content.Context

/**
 * The page a movie-reminder wallet dialog was raised on. The dialog's buttons read its context:
 * the positive one opens the wallet app from there, the negative one does nothing.
 */
class InstallClickListener(val context: Context)
