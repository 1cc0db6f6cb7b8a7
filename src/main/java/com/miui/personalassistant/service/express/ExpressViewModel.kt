/*
 * Holds two lazily created LiveData holders for result Intents, one for phone binding and one for
 * company selection, which observers of this ViewModel can read.
 */
package com.miui.personalassistant.service.express

import android.app.Application
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.base.BasicViewModel

class ExpressViewModel(application: Application) : BasicViewModel(application) {

    val phoneBindingResult: MutableLiveData<Intent> by lazy {
        MutableLiveData<Intent>()
    }

    val companySelectResult: MutableLiveData<Intent> by lazy {
        MutableLiveData<Intent>()
    }
}
