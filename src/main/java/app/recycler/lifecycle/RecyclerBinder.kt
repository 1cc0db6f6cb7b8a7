/*
 * Wires an exposure checker to a RecyclerView under a lifecycle, with one shared
 * CardExposureDispatcher acting as both its dispatcher and its listener.
 */
package app.recycler.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.widget3.WidgetFactory
import config.provider.DefaultConfigProvider
import java.lang.ref.WeakReference
import picker.exposure.CardExposureDispatcher
import picker.exposure.ExposureCheckerFactory

class RecyclerBinder {
    var presenter: ExposureCheckerFactory? = null
    var decorator: WidgetFactory? = null
    var listener: DefaultConfigProvider? = null
    val viewState: CardExposureDispatcher = CardExposureDispatcher()

    fun bind(lifecycle: Lifecycle, target: RecyclerView) {
        // Each bind call replaces presenter with a new factory. The RecyclerView is held only
        // weakly, and every property is set before start and refresh run.
        presenter = ExposureCheckerFactory()
        presenter?.apply {
            attach(lifecycle)
            this.target = WeakReference(target)
            this.dispatcher = viewState
            this.listener = viewState
            start()
            refresh()
        }
    }
}
