/*
 * A Supplier that blocks its calling thread for up to 10 seconds on a latch shared with the
 * recommend-card network request. It records whether the latch reached zero in
 * controller.mRecommendRequestSucceeded and then returns 3003. The log lines around the wait do
 * not change the result.
 */
package app.homepage.display;

import android.util.Log;

import androidx.core.util.Supplier;

import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.DeviceUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class RecommendRtkTask implements Supplier {
    public final RTKAndRecDisplayController controller;
    public final CountDownLatch latch;

    public RecommendRtkTask(RTKAndRecDisplayController controller, CountDownLatch countDownLatch) {
        this.controller = controller;
        this.latch = countDownLatch;
    }

    @Override
    public final Object get() {
        CountDownLatch countDownLatch = this.latch;
        RTKAndRecDisplayController controller = this.controller;
        // Only the log message depends on DeviceUtils.isSupportFlag; both branches go on to the
        // same wait.
        if (DeviceUtils.isSupportFlag) {
            boolean debug = AppLog2.DEBUG;
            Log.i("RTKAndRecDisplayController", "low device");
        } else {
            boolean debug = AppLog2.DEBUG;
            Log.i("RTKAndRecDisplayController", "rtk switch off.");
        }
        // 等待推荐卡片网络请求，最多 10 秒
        boolean succeeded;
        try {
            // await returns false if 10 seconds pass before the count reaches zero, and until then
            // it blocks this thread.
            succeeded = countDownLatch.await(10L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the interrupt flag, so it is set again for code
            // further up the stack, and the wait counts as failed.
            Thread.currentThread().interrupt();
            Log.e("RTKAndRecDisplayController", "RecommendCard network request wait interrupted!");
            succeeded = false;
        }
        // A timeout and an interrupt both end up here and mark the request as failed.
        if (!succeeded) {
            Log.e("RTKAndRecDisplayController", "RecommendCard network request failed.");
            controller.mRecommendRequestSucceeded = false;
        } else {
            Log.i("RTKAndRecDisplayController", "RecommendCard network request successful.");
            controller.mRecommendRequestSucceeded = true;
        }
        AppLog2.log("RTKAndRecDisplayController", "isRecCardToRTKCard()");
        Log.i("RTKAndRecDisplayController", "RTK switch off");
        return 3003;
    }
}
