package refresh

import android.content.Context
import android.os.SystemClock
import com.miui.personalassistant.service.stock.provider.MamlStockProvider

/**
 * The refresh MamlStockProvider.query posts: brings the rear-screen stock widget up to date with
 * the server's quotes (notifying the back screen when its data changed), then records the refresh
 * time and clears the in-flight flag under the provider's lock, whether or not the refresh worked.
 */
class StockRefreshRunnable(
    private val kind: Int,
    private val provider: MamlStockProvider,
    private val context: Context
) : Runnable {
    override fun run() {
        try {
            MamlStockProvider.refreshRearStockWidget(context)
        } finally {
            synchronized(MamlStockProvider.lock) {
                MamlStockProvider.lastRefreshTime = SystemClock.elapsedRealtime()
                MamlStockProvider.refreshing = false
            }
        }
    }
}
