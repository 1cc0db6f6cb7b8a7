/*
 * Base view model that forwards load and next to a PagingSource each subclass must supply, and
 * requires subclasses to handle new fragment arguments.
 */
package app.callbacks

import android.app.Application
import android.os.Bundle
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.picker.feature.paging.PagingSource

abstract class PagingViewModel(application: Application) : BasicViewModel(application) {
    abstract val pagingSource: PagingSource<*>

    /**
     * load and next are open, so a subclass may replace or wrap the call to the source.
     */
    open fun load() {
        pagingSource.load()
    }

    open fun next() {
        pagingSource.next()
    }

    abstract fun onArgumentsChanged(arguments: Bundle)
}
