/*
 * View model base for paged data. load() and next() forward to the PagingSource that subclasses
 * supply, and subclasses also react to new arguments.
 */
package app.ui

import android.app.Application
import android.os.Bundle
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.picker.feature.paging.PagingSource

abstract class PagingViewModel(application: Application):BasicViewModel(application) {
    /**
     * Subclasses can override this, but the default simply starts the source's load.
     */
    open fun load() {
        getPagingSource().load()
    }
    open fun next() {
        getPagingSource().next()
    }
    abstract fun getPagingSource(): PagingSource<*>
    abstract fun onArgumentsChanged(arguments: Bundle)
}
