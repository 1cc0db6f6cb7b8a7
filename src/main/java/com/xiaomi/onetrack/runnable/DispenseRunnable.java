/*
 * Replays cached tracking calls that are restored in batches from CacheRunnableManager. Each
 * record goes to the first listener whose Configuration matches its config, which invokes the
 * tracker method named by the record's method type, with a pause after each dispatched record.
 * After a batch, its toDelete rows are deleted and the next batch is fetched until isLast is set.
 * Dispensing stops early on over 10 MiB of combined queue memory, a null batch, a delete result of
 * 0, an interrupt or an Exception, and run always clears the dispensing flag.
 */
package com.xiaomi.onetrack.runnable;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.api.EventTracker;
import com.xiaomi.onetrack.util.Log2;

import java.util.ArrayList;
import java.util.Map;

/**
 * <pre>
 * 将集合中的事件依次分发到合适的实例中
 * </pre>
 */
class DispenseRunnable implements Runnable {
    private static final String TAG = "TrackThreadManager";

    final TrackThreadManager trackThreadManager;

    public DispenseRunnable(final TrackThreadManager trackThreadManager) {
        this.trackThreadManager = trackThreadManager;
    }

    /**
     * 逐条分发延迟
     * 2-5M 50ms
     * 5-10M 100ms
     * 其他 20ms
     *
     * @param usedMem 队列已用内存
     * @return long
     */
    private long getDispenseDelay(long usedMem) {
        long delay;
        // Bounds are in bytes with exclusive lower ends: 3 MiB gives 50 ms, 8 MiB gives 100 ms,
        // and exactly 2 MiB (2097152) gives 20 ms. Values above 10 MiB also give 20 ms, but
        // dispense returns before using them.
        if (usedMem > 5 * 1024 * 1024 && usedMem <= 10 * 1024 * 1024) {
            delay = 100;
        } else if (usedMem > 2 * 1024 * 1024 && usedMem <= 5 * 1024 * 1024) {
            delay = 50;
        } else {
            delay = 20;
        }
        return delay;
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public void run() {

        try {
            dispense();
        } finally {
            // This runs in finally so the flag is cleared even when an Error escapes dispense,
            // which catches only Exception.
            TrackThreadManager.setDispensing(false);
        }

    }

    /**
     * <pre>
     * 循环从DB恢复并分发事件.
     * 队列内存使用超过10M时退出
     * </pre>
     */
    private void dispense() {
        try {
            long usedMem;
            while (true) {
                // Memory is rechecked only before each batch, so a batch already started is
                // finished even if the queues grow past the limit meanwhile.
                usedMem = TrackThreadManager.getMainQueueUsedMem().get()
                        + TrackThreadManager.getDaemonQueueUsedMem().get();
                if (usedMem > 10 * 1024 * 1024) {
                    Log2.info(TAG, "queue memory exceeds 10M, stop dispenseCacheRunnable");
                    return;
                }

                CacheBatch cacheRunnableRecords = CacheRunnableManager.getInstance().restoreEvents();
                if (cacheRunnableRecords == null) {
                    Log2.info(TAG, "cacheRunnableRecords is null, return");
                    return;
                }

                // The delay is fixed per batch from the memory measured before it and is not
                // recomputed per record.
                long delay = getDispenseDelay(usedMem);
                ArrayList<RunnableModel> recordsList = cacheRunnableRecords.records;
                for (RunnableModel record : recordsList) {
                    // 获取对应track
                    EventTracker track = null;
                    // Registrations are scanned in getListeners order, and the first one whose
                    // configuration is consistent with the record's config wins; later matches are
                    // ignored.
                    for (TrackThreadManager.OneTrackRegistration registration : TrackThreadManager.getListeners(trackThreadManager)) {
                        Configuration configuration = TrackThreadManager.OneTrackRegistration.getConfiguration(registration);
                        String config = record.getConfig();
                        if (!Configuration.isConfigConsistent(configuration, config)) {
                            continue;
                        }
                        track = TrackThreadManager.OneTrackRegistration.getOneTrack(registration);
                        break;
                    }
                    if (track == null) {
                        // 没有匹配的实例，跳过该事件
                        Log2.info(TAG, "oneTrackImp no match,continue");
                        // An unmatched record is skipped without the pause, and nothing retries it
                        // within this batch.
                        continue;
                    }
                    // Only the three page cases guard against exceptions. An exception in the
                    // other calls leaves the record loop and reaches the outer catch, so the batch
                    // is not deleted. A method type matching no case dispatches nothing but still
                    // gets the pause.
                    switch (record.getMethodType()) {
                        case TRACK:
                            track.track(record.getEventName(), record.getProperties(), record.getExtra());
                            break;
                        case TRACK_PLUGIN_EVENT:
                            track.trackPluginEvent(record.getPluginId(), record.getEventName(), record.getProperties());
                            break;
                        case TRACK_EVENT_FROM_H5:
                            track.trackEventFromH5(record.getData());
                            break;
                        case TRACK_EVENT_FOR_PREVENT_OOM:
                            track.trackEventForPreventOom(record.getEventName(), record.getData(), record.getExtra());
                            break;
                        case TRACK_PAGE_START_AUTO:
                            // The casts and map lookups can throw, for example on a null
                            // properties map or a non-Boolean isAppStart. Such a failure is logged
                            // and the loop moves on to the pause.
                            try {
                                Map<String, Object> data = record.getProperties();
                                String pageClassName = (String) data.get("pageClassName");
                                Boolean isAppStart = (Boolean) data.get("isAppStart");
                                track.trackPageStartAuto(pageClassName, isAppStart);
                            } catch (Throwable e) {
                                Log2.error(TAG, "dispenseCacheRunnable trackPageStartAuto throwable" + e.getMessage());
                            }
                            break;
                        case TRACK_PAGE_END_AUTO:
                            try {
                                Map<String, Object> data = record.getProperties();
                                Boolean isAppEnd = (Boolean) data.get("isAppEnd");
                                track.trackPageEndAuto(isAppEnd);
                            } catch (Throwable e) {
                                Log2.error(TAG, "dispenseCacheRunnable trackPageEndAuto throwable" + e.getMessage());
                            }
                            break;
                        case SAVE_PAGE_END_DATA:
                            try {
                                Map<String, Object> data = record.getProperties();
                                String pageClassName = (String) data.get("pageClassName");
                                Object durationObject = data.get("duration");
                                // Duration defaults to 0 when it is missing or not a Number. An
                                // Integer 1500 becomes 1500L, while a String "1500" leaves 0.
                                long duration = 0;
                                if (durationObject instanceof Number) {
                                    duration = ((Number) durationObject).longValue();
                                }
                                track.savePageEndData(pageClassName, duration);
                            } catch (Throwable e) {
                                Log2.error(TAG, "dispenseCacheRunnable savePageEndData throwable" + e.getMessage());
                            }
                    }
                    // 延迟
                    try {
                        // The pause runs after each dispatched record, including one whose page
                        // case failed and was logged.
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        Log2.info(TAG, "延迟分发被中断", e);
                        // Restores the interrupt status and returns before deletion, so this
                        // batch's cached rows stay in the database.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                // 事件消费完成后删除数据库缓存
                int deleteRet = CacheRunnableManager.getInstance().deleteEvents(cacheRunnableRecords.toDelete);
                if (deleteRet == 0) {
                    Log2.error(TAG, "delete DB failed!", new Throwable());
                    return;
                }
                // Without isLast, the loop goes back to the memory check and restores another
                // batch.
                if (cacheRunnableRecords.isLast) {
                    Log2.info(TAG, "No more records for cacheRunnable");
                    break;
                }
            }
        } catch (Exception e) {
            Log2.info(TAG, "startDispense Exception e:" + e.getMessage());
        }
    }

}
