/*
 * Runs a MaMl query as a task and waits up to two seconds for its result, returning a fallback
 * status when none arrives in time. A one-slot queue carries the result from the task to the
 * waiting caller. The timedOut flag tells the publisher that the caller has stopped waiting, and
 * the done flag makes the late-result notification fire at most once.
 */
package app.widget.api;

import android.util.Log;

import app.task2.TaskBase;

import com.miui.personalassistant.maml.expand.cloud.bean.MaMlRequestInfo;
import com.miui.personalassistant.maml.expand.cloud.bean.ResultInfo;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TorveVoController {
    public static void publishResult(TorveVoController torveVoController, ArrayBlockingQueue arrayBlockingQueue, AtomicBoolean atomicBoolean, AtomicBoolean atomicBoolean2, NotifyChangeTask notifyChangeTask, ResultInfo resultInfo) {
        // The queue has capacity 1, so only the first result is kept, and any later one is logged
        // and dropped.
        if (!arrayBlockingQueue.offer(resultInfo)) {
            Log.w("MaMlExpand:TorveVoController", "publishResult dropped, queue already has a result, status=" + resultInfo.status);
        }
        // A result arriving after the caller stopped waiting triggers a single change notification
        if (atomicBoolean.get() && notifyChangeTask != null && atomicBoolean2.compareAndSet(false, true)) {
            notifyChangeTask.run();
        }
    }

    public final ResultInfo queryMaMl(MaMlRequestInfo maMlRequestInfo, NotifyChangeTask notifyChangeTask) {
        ArrayBlockingQueue arrayBlockingQueue = new ArrayBlockingQueue(1);
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        AtomicBoolean atomicBoolean2 = new AtomicBoolean(false);
        TaskBase.execute(new LocalQueryTask(this, maMlRequestInfo, arrayBlockingQueue, atomicBoolean, atomicBoolean2, notifyChangeTask));
        try {
            ResultInfo resultInfo = (ResultInfo) arrayBlockingQueue.poll(2L, TimeUnit.SECONDS);
            if (resultInfo != null) {
                return resultInfo;
            }
            // timedOut is set before the final poll. A result offered before that poll is returned
            // here, and one offered after it sees timedOut true in publishResult, so every result
            // is either returned or notified.
            atomicBoolean.set(true);
            ResultInfo resultInfo2 = (ResultInfo) arrayBlockingQueue.poll();
            if (resultInfo2 != null) {
                Log.i("MaMlExpand:TorveVoController", "return result at timeout boundary");
                return resultInfo2;
            }
            Log.w("MaMlExpand:TorveVoController", "query timeout after 2s, let caller use fallback data");
            return new ResultInfo(-1, "");
        } catch (InterruptedException e) {
            atomicBoolean.set(true);
            // The interrupt status is restored so callers can still see it, and -1000 separates
            // interruption from the -1 timeout.
            Thread.currentThread().interrupt();
            Log.e("MaMlExpand:TorveVoController", "handlerMaMlQuery", e);
            return new ResultInfo(-1000, "");
        }
    }
}
