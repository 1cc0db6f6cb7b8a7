/*
 * Turns an asynchronous content query into a call that blocks for at most two seconds.
 * queryWithTimeout posts a MaMlQueryTask and waits on a one-slot queue. publishResult, called from
 * the query callback, fills that slot and, if the waiter has already given up, runs the notify
 * task once so observers can re-read.
 */
package app.torvevo;

import android.util.Log;

import app.task2.TaskScheduler;

import com.miui.personalassistant.maml.expand.cloud.bean.MaMlRequestInfo;
import com.miui.personalassistant.maml.expand.cloud.bean.ResultInfo;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TorveVoController {

    public static void publishResult(TorveVoController controller, ArrayBlockingQueue resultQueue, AtomicBoolean timedOut, AtomicBoolean completed, TorveVoNotifyTask callback, ResultInfo resultInfo) {
        // offer never blocks: when the slot is already full the new result is only logged and
        // dropped.
        if (!resultQueue.offer(resultInfo)) {
            String logInfo = (new StringBuilder()).append("publishResult dropped, queue already has a result, status=").append(resultInfo.status).toString();
            Log.w("MaMlExpand:TorveVoController", logInfo);
        }
        // a result arriving after the timeout notifies observers once
        if (timedOut.get() && callback != null && completed.compareAndSet(false, true)) {
            callback.run();
        }
    }

    public final ResultInfo queryWithTimeout(MaMlRequestInfo requestInfo, TorveVoNotifyTask callback) {
        ArrayBlockingQueue resultQueue = new ArrayBlockingQueue<>(1);
        AtomicBoolean timedOut = new AtomicBoolean(false);
        AtomicBoolean completed = new AtomicBoolean(false);
        MaMlQueryTask queryTask = new MaMlQueryTask(this, requestInfo, resultQueue, timedOut, completed, callback);
        TaskScheduler.post(queryTask);
        try {
            // timedOut is set before the second poll, so a result offered after that poll sees the
            // flag and triggers the notify task instead of going unseen.
            Object result = resultQueue.poll(2L, TimeUnit.SECONDS);
            if (result == null) {
                timedOut.set(true);
                Object lateResult = resultQueue.poll();
                if (lateResult != null) {
                    Log.i("MaMlExpand:TorveVoController", "return result at timeout boundary");
                    return (ResultInfo) lateResult;
                }
                Log.w("MaMlExpand:TorveVoController", "query timeout after 2s, let caller use fallback data");
                // -1 tells the caller to use fallback data; -1000 below reports an interrupted
                // wait, with the interrupt flag restored.
                return new ResultInfo(-1, "");
            }
            return (ResultInfo) result;
        } catch (InterruptedException ie) {
            timedOut.set(true);
            Thread.currentThread().interrupt();
            Log.e("MaMlExpand:TorveVoController", "handlerMaMlQuery", ie);
            return new ResultInfo(-1000, "");
        }
    }
}
