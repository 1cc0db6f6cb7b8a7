package app.recommend

import android.util.Log
import androidx.core.util.Supplier
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Background half of RTKAndRecDisplayController.controlDisplay: waits (at most 10 seconds) for the
 * recommend-card request to finish, then tells where the card goes. The RTK card never hosts it
 * here, so the answer is always 3003 (card at the bottom); 3002 would mean inside the RTK card.
 */
class RecommendLoadTask(
    private val controller: RTKAndRecDisplayController,
    private val latch: CountDownLatch
) : Supplier<Any> {

    override fun get(): Any {
        Log.i(TAG, "RTK switch off")
        val succeeded = try {
            latch.await(10L, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            Log.e(TAG, "RecommendCard network request wait interrupted!")
            false
        }
        if (succeeded) {
            Log.i(TAG, "RecommendCard network request successful.")
        } else {
            Log.e(TAG, "RecommendCard network request failed.")
        }
        return 3003
    }

    private companion object {
        const val TAG = "RTKAndRecDisplayController"
    }
}
