/*
 * Runs track tasks on one primary worker thread and moves load to a second single-thread daemon
 * executor when queued work grows large. TrackQueue, the primary work queue, keeps a byte count of
 * queued tasks in mainQueueUsedMem, using each task's getCreateTime value as its size. Tasks sent
 * to the daemon are counted in daemonQueueUsedMem until DaemonTask stores them in the cache
 * database or drops them. Above fixed totals the daemon first deduplicates by session id and then
 * drops outright, counting drops for a monitor report. When usage is low again, a dispense pass
 * over cached events starts through DispenseRunnable, but only while listeners are registered.
 */
package com.xiaomi.onetrack.runnable;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.api.OneTrackApi;
import com.xiaomi.onetrack.profiler.ProfilerMonitorExecutor;
import com.xiaomi.onetrack.util.Log2;
import com.xiaomi.onetrack.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class TrackThreadManager {
    private static final String TAG = "TrackThreadManager";

    /**
     * Limits in bytes on mainQueueUsedMem plus daemonQueueUsedMem. Above SOFT (20 MB), new track
     * tasks go to the daemon instead of the primary queue. At HARD (25 MB) the daemon starts
     * deduplicating, at MAX (50 MB) it drops every event, and LOW (3 MB) controls when dispensing
     * may start.
     */
    public static final long SOFT_MEM_LIMIT = 20 * 1024 * 1024;
    public static final long HARD_MEM_LIMIT = 25 * 1024 * 1024;
    public static final long MAX_MEM_LIMIT = 50 * 1024 * 1024;
    public static final long LOW_MEM_LIMIT = 3 * 1024 * 1024;
    private static final long BATCH_SIZE_2MB = 2 * 1024 * 1024;
    private static final long BATCH_SIZE_5MB = 5 * 1024 * 1024;
    private static final long BATCH_SIZE_10MB = 10 * 1024 * 1024;
    private static final double BYTES_PER_MB = 1024 * 1024.0;
    private static final double BYTES_PER_KB = 1024.0;
    /**
     * Bounds both the primary delegate queue and the daemon executor's queue.
     */
    public static final int QUEUE_CAPACITY = 1_000_000;
    public static final long KEEP_ALIVE_SECONDS = 60;
    /**
     * Has three states: null until checkAndDispense first checks whether the cache database file
     * exists, then false or true. It is set true once an event is stored, so later checks pass
     * without looking at the file.
     */
    private static volatile Boolean enabled = null;
    /**
     * Bytes of track tasks waiting in the primary queue. TrackQueue raises it on offer and lowers
     * it when a task leaves the queue, and resets it to 0 when the count drifts.
     */
    private static final AtomicLong mainQueueUsedMem = new AtomicLong(0L);
    /**
     * Bytes of tasks handed to the daemon executor that writeTaskToDb has not yet processed.
     */
    private static final AtomicLong daemonQueueUsedMem = new AtomicLong(0L);
    private static final DedupCache dedupCache = new DedupCache();
    /**
     * Per-key drop counts since the last report or clear. The map is a plain LinkedHashMap, and
     * within this file only DaemonTask changes it.
     */
    private static final AtomicReference<Map<String, AtomicLong>> dropCounters =
            new AtomicReference<>(new LinkedHashMap<>());
    /**
     * Drops across all keys since the last report; reaching DROP_THRESHOLD triggers the report and
     * sets this back to 0.
     */
    private static final AtomicLong dropTotal = new AtomicLong(0);
    public static final int DROP_THRESHOLD = 2000;
    /**
     * Not volatile; execute and submitTrackTask recreate it when it is missing or shut down.
     */
    private static ThreadPoolExecutor primaryExecutor;
    private static volatile ThreadPoolExecutor daemonExecutor;
    /**
     * dispenseCache sets this under the class lock so that only one dispense pass starts at a
     * time. It is cleared only through setDispensing.
     */
    private static volatile boolean dispensing = false;
    private final CopyOnWriteArrayList<OneTrackRegistration> listeners = new CopyOnWriteArrayList<>();
    private static volatile TrackThreadManager INSTANCE;


    /**
     * One thread with TrackQueue as its work queue. A task that starts a new worker runs directly
     * and skips the queue's byte accounting. The pool cannot grow past one thread, so any task the
     * queue refuses goes to TrackRejectHandler.
     */
    private void initPrimaryExecutor() {
        primaryExecutor = new ThreadPoolExecutor(
                1,
                1,
                0L,
                TimeUnit.MILLISECONDS,
                new TrackQueue(),
                new TrackThreadFactory(this),
                new TrackRejectHandler(this));
    }


    /**
     * Created lazily with double-checked locking on the volatile field. allowCoreThreadTimeOut
     * lets its single thread exit after 60 idle seconds; a new thread starts with the next task.
     */
    private static ThreadPoolExecutor ensureDaemonExecutor() {
        if (daemonExecutor == null) {
            synchronized (TrackThreadManager.class) {
                if (daemonExecutor == null) {
                    final DaemonThreadFactory daemonFactory = new DaemonThreadFactory();
                    daemonExecutor = new ThreadPoolExecutor(
                            1,
                            1,
                            KEEP_ALIVE_SECONDS,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(QUEUE_CAPACITY),
                            daemonFactory,
                            new TrackRejectedExecutionHandler()
                    );
                    daemonExecutor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return daemonExecutor;
    }

    private TrackThreadManager() {
        initPrimaryExecutor();
    }

    /**
     * Double-checked lazy singleton; building the instance also builds the primary executor.
     */
    public static TrackThreadManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TrackThreadManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TrackThreadManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Registrations are matched by reference. A second call with the same OneTrackApi instance is
     * ignored, even if it brings a different Configuration, and a null argument is logged and
     * skipped.
     */
    public void registerOneTrackListener(OneTrackApi oneTrack, Configuration config) {
        if (oneTrack == null) {
            Log2.w(TAG, "registerOneTrackListener: oneTrack is null, skip");
            return;
        }
        if (config == null) {
            Log2.w(TAG, "registerOneTrackListener: config is null for oneTrack, skip");
            return;
        }

        for (OneTrackRegistration existing : listeners) {
            if (existing.getOneTrack() == oneTrack) {
                Log2.d(TAG, "registerOneTrackListener: oneTrack already registered, skip");
                return;
            }
        }

        OneTrackRegistration registration = new OneTrackRegistration(oneTrack, config);
        listeners.add(registration);
        Log2.d(TAG, "registerOneTrackListener: success, oneTrack=" +
                oneTrack.getClass().getSimpleName() + ", appId=" + config.getAppId());
    }


    /**
     * Recreates the primary executor if it is absent, shut down or terminated, then hands the task
     * over. TrackQueue sizes BaseRunnable tasks, while other runnables go straight into its inner
     * queue.
     */
    public void execute(Runnable task) {
        if (task == null) {
            Log2.d(TAG, "task is null");
            return;
        }

        if (primaryExecutor == null || primaryExecutor.isShutdown() || primaryExecutor.isTerminated()) {
            Log2.d(TAG, "线程池已关闭，重新初始化后提交任务");
            initPrimaryExecutor();
        }
        primaryExecutor.execute(task);
    }

    /**
     * Same path as execute, but limited to BaseRunnable, so when the task is queued TrackQueue
     * always sees a track task.
     */
    public void submitTrackTask(BaseRunnable task) {
        if (task == null) {
            Log2.d(TAG, "TrackRunnable is null");
            return;
        }

        if (primaryExecutor == null || primaryExecutor.isShutdown() || primaryExecutor.isTerminated()) {
            Log2.d(TAG, "线程池已关闭，重新初始化后提交任务");
            initPrimaryExecutor();
        }

        primaryExecutor.execute(task);
    }

    /**
     * Starts a dispense only when the cache holds events and the two queues together use less than
     * LOW_MEM_LIMIT. For example, 1 MB main plus 1.5 MB daemon is 2.5 MB, below 3 MB, so it
     * proceeds. If the database file was missing at the first check, this returns at once until
     * enabled is set.
     */
    public void checkAndDispense() {
        if (enabled == null) {
            enabled = CacheRunnableManager.isDatabaseFileExists();
        }
        if (!enabled) {
            return;
        }
        long total = mainQueueUsedMem.get() + daemonQueueUsedMem.get();
        long count = CacheRunnableManager.getInstance().getEventCount();
        if (count > 0 && total < LOW_MEM_LIMIT) {
            dispenseCache();
        }
    }

    /**
     * Needs cached events and at least one listener. The check-and-set of dispensing under the
     * class lock stops concurrent callers from starting a second DispenseRunnable, which is handed
     * to ThreadUtil.execute rather than to either executor here.
     */
    public void dispenseCache() {
        if (CacheRunnableManager.getInstance().getEventCount() <= 0) {
            return;
        }
        if (listeners.isEmpty()) {
            return;
        }
        synchronized (TrackThreadManager.class) {
            if (dispensing) {
                return;
            }
            dispensing = true;
        }
        Log2.d(TAG, "dispenseCacheRunnable start");
        ThreadUtil.execute(new DispenseRunnable(this));
    }

    /**
     * Passing null makes the next checkAndDispense check the database file again.
     */
    public static Boolean setEnabled(Boolean enabled) {
        TrackThreadManager.enabled = enabled;
        return enabled;
    }

    /**
     * Returns the live list, not a copy. As a CopyOnWriteArrayList it can be iterated while
     * registrations are being added.
     */
    public static CopyOnWriteArrayList getListeners(TrackThreadManager manager) {
        return manager.listeners;
    }

    public static boolean setDispensing(boolean dispensing) {
        TrackThreadManager.dispensing = dispensing;
        return dispensing;
    }

    public static AtomicLong getMainQueueUsedMem() {
        return mainQueueUsedMem;
    }

    public static AtomicLong getDaemonQueueUsedMem() {
        return daemonQueueUsedMem;
    }

    /**
     * The first call creates the daemon executor.
     */
    public static ThreadPoolExecutor getDaemonExecutor() {
        return ensureDaemonExecutor();
    }

    public static DedupCache getDedupCache() {
        return dedupCache;
    }

    public static AtomicReference getDropCounters() {
        return dropCounters;
    }

    public static AtomicLong getDropTotal() {
        return dropTotal;
    }

    /**
     * Counts how often each key was seen; a key is allowed at most 100 times.
     */
    public static class DedupCache {
        /**
         * Not synchronized. Within this file both allowKey and clear run only inside DaemonTask,
         * on the single-thread daemon executor.
         */
        private final Map<String, Integer> cache = new BoundedLinkedHashMap(this, 20, 0.75F, true);
        /**
         * Counts the call before deciding. The 100th call for a key returns true; the 101st and
         * later return false until clear is called.
         */
        public boolean allowKey(String key) {
            Integer count = cache.get(key);
            int newCount = (count == null) ? 1 : count + 1;
            cache.put(key, newCount);
            return newCount <= 100;
        }
        private DedupCache() {
        }
        public void clear() {
            cache.clear();
        }
    }

    /**
     * A unit of work for the daemon executor: it either stores one diverted event or clears dedup
     * state and starts dispensing again.
     */
    public static class DaemonTask implements Runnable {
        private final DaemonTaskType taskType;
        private final BaseRunnable event;

        public DaemonTask(DaemonTaskType taskType, BaseRunnable event) {
            this.taskType = taskType;
            this.event = event;
        }

        /**
         * Errors from either branch are only logged. checkQueueMemory runs after every task, so a
         * drifted counter is corrected each time.
         */
        @Override
        public void run() {
            try {
                switch (taskType) {
                    case TASK_CACHE_DB:
                        writeTaskToDb();
                        resetIfIdle();
                        break;
                    case CLEAR_STATUS_AND_DISPENSE:
                        clearDedupAndDispense();
                        break;
                }
            } catch (Exception e) {
                Log2.e(TAG, "守护线程任务执行失败：" + taskType, e);
            } finally {
                checkQueueMemory();
            }
        }

        /**
         * Treats the daemon counter as drifted when it is negative, or above 1 MB while nothing is
         * queued. For example, an empty queue with 1.5 MB still counted is reset to 0.
         */
        private void checkQueueMemory() {
            try {
                long daemonMem = getDaemonQueueUsedMem().get();
                boolean queueEmpty = getDaemonExecutor().getQueue().isEmpty();

                boolean isInvalidMem = daemonMem < 0 ||
                        (queueEmpty && daemonMem > BYTES_PER_MB) ;

                if (isInvalidMem) {
                    String createId = (event != null) ?
                            event.getPackageName() : "无";
                    Log2.e(TAG, String.format(Locale.US,
                            "守护队列内存统计异常：队列空=%s，当前内存MB=%.2f，关联事件=%s，任务类型=%s",
                            queueEmpty, daemonMem / BYTES_PER_MB, createId, taskType.name()));
                    getDaemonQueueUsedMem().set(0);
                }
            } catch (Throwable e) {
                Log2.d(TAG, "checkAndAmendQueueUsedMem e:" + e.getMessage());
            }
        }

        /**
         * Once the daemon backlog is empty and the primary queue holds at most 3 MB, queues a
         * clear-and-dispense task on the same executor, behind the current task.
         */
        private void resetIfIdle() {
            if (getDaemonExecutor().getQueue().isEmpty() &&
                    getMainQueueUsedMem().get() <= TrackThreadManager.LOW_MEM_LIMIT) {
                getDaemonExecutor().submit(new DaemonTask(DaemonTaskType.CLEAR_STATUS_AND_DISPENSE, null));
            }
        }

        /**
         * Resets the session counts and the per-key drop counts but not dropTotal, so drops keep
         * adding up toward DROP_THRESHOLD across clears.
         */
        private void clearDedupAndDispense() {
            getDedupCache().clear();
            ((Map) getDropCounters().get()).clear();
            getInstance().dispenseCache();
            Log2.d(TAG, "守护线程：去重缓存已清空");
        }

        /**
         * Both counters are read once at the start, so the limits apply to usage that still
         * includes this event's own bytes. For example, 30 MB main plus 22 MB daemon (52 MB) drops
         * the event, while at 26 MB it is kept only if allowKey accepts its session id. A null
         * event returns before the try and subtracts nothing.
         */
        private void writeTaskToDb() {
            if (event == null) {
                return;
            }
            long createTime = event.getCreateTime();
            String key = event.getSessionId();
            long threadMainQueueUsedMem = getMainQueueUsedMem().get();
            long threadDaemonQueueUsedMem = getDaemonQueueUsedMem().get();
            long totalUsedMem = threadMainQueueUsedMem + threadDaemonQueueUsedMem;
            try {
                if (totalUsedMem >= MAX_MEM_LIMIT) {
                    recordDrop();
                    return;
                }

                // Dedup starts at HARD_MEM_LIMIT, or earlier if the cache reports isNearSizeLimit.
                boolean needCheck = totalUsedMem >= HARD_MEM_LIMIT
                        || CacheRunnableManager.getInstance().isNearSizeLimit();

                if (needCheck && !getDedupCache().allowKey(key)) {
                    Log2.d(TAG, "守护线程：去重丢弃，事件："+event.getPackageName()+"，key："+key);
                    recordDrop();
                    return;
                }

                // A successful store marks the cache as enabled, so checkAndDispense no longer
                // looks at the file.
                if (CacheRunnableManager.getInstance().addEvent(event)) {
                    setEnabled(true);
                }
            } catch (Exception e) {
                Log2.d(TAG, "handleTrackTaskDbWrite e：" + e.getMessage());
            } finally {
                // The task's memory is released whether it was stored or dropped
                long afterSubMainUsedMem = getDaemonQueueUsedMem().addAndGet(-createTime);
                Log2.d(TAG, String.format(Locale.US
                        , "守护线程释放内存kb: %.2f，剩余内存MB: %.2f"
                        , createTime / BYTES_PER_KB
                        , afterSubMainUsedMem / BYTES_PER_MB));
            }
        }

        /**
         * Counts one drop under a key built from the event's getAppId2 and getPackageName values,
         * and raises the global total. The 1999th drop is only counted. The 2000th copies every
         * per-key count into a plain map, passes it to ProfilerMonitorExecutor, and clears both
         * the total and the per-key map.
         */
        private void recordDrop() {
            if (event == null) {
                return;
            }
            String key = androidx.appfunctions.internal.m_2.b(event.getAppId2(), "\u001f", event.getPackageName());
            Map<String, AtomicLong> counters =
                    (Map) getDropCounters().get();
            AtomicLong counter = counters.get(key);
            if (counter == null) {
                counter = new AtomicLong(0);
                counters.put(key, counter);
            }
            long changeSum = counter.incrementAndGet();
            long total = getDropTotal().incrementAndGet();
            Log2.d(TAG, "丢弃更新，counterKey：" + key + ",当前次数:" + changeSum + ",当前总数:" + total);

            if (total < DROP_THRESHOLD) {
                return;
            }

            Log2.d(TAG, "全局丢弃总数达到阈值，开始生成Monitor上报事件");

            // Copies the counts into plain longs before the clear below empties the live counters.
            Map<String, Long> flatMap = new HashMap<>(counters.size());
            for (Map.Entry<String, AtomicLong> e : counters.entrySet()) {
                flatMap.put(e.getKey(), e.getValue().get());
            }

            ProfilerMonitorExecutor.addExceedDiscardEventInfo(flatMap);

            getDropTotal().set(0);
            ((Map) getDropCounters().get()).clear();
        }
    }

    public enum DaemonTaskType {
        TASK_CACHE_DB,
        CLEAR_STATUS_AND_DISPENSE
    }

    /**
     * Work queue of the primary executor that tracks the memory of queued track tasks
     * and hands them to the daemon executor once the soft limit is exceeded.
     */
    public static class TrackQueue implements BlockingQueue {

        /**
         * Holds the queued tasks, up to QUEUE_CAPACITY. Every override forwards to it and adds
         * byte accounting for BaseRunnable elements.
         */
        private final BlockingQueue<Runnable> delegate;

        private TrackQueue() {
            this.delegate = new LinkedBlockingQueue<>(QUEUE_CAPACITY);
        }

        /**
         * Called after a task leaves the queue; subtracts its getCreateTime bytes from
         * mainQueueUsedMem. Non-BaseRunnable values and null, as from a timed-out poll, change
         * nothing. For example, 400 KB counted minus a 600 KB task gives -200 KB and the counter
         * is reset to 0; the same reset happens when the queue is now empty but more than 1 MB is
         * still counted.
         */
        private void adjustMemory(String tag, Runnable r) {
            if (r instanceof BaseRunnable) {
                BaseRunnable trackRunnable = (BaseRunnable) r;
                long createTime = trackRunnable.getCreateTime();
                long mainQueueUsedMemNow = getMainQueueUsedMem().addAndGet(-createTime);
                if (mainQueueUsedMemNow < 0 ||
                    (delegate.isEmpty() && mainQueueUsedMemNow > BYTES_PER_MB)) {
                    if (delegate.isEmpty()) {
                        Log2.e(TAG, "track队列内存统计异常：扣减后为负数，重置为0，事件="+trackRunnable.getPackageName()+",mainQueueUsedMem.get():"+mainQueueUsedMemNow);
                    } else {
                        Log2.e(TAG, "track队列内存统计异常：扣减后为负数，重置为0，事件="+trackRunnable.getPackageName()+",mainQueueUsedMem.get():"+mainQueueUsedMemNow);
                    }
                    getMainQueueUsedMem().set(0);
                }
            }
        }

        /**
         * A task with a null model is refused, so the primary executor rejects it. The route
         * depends on combined usage: at 19.5 MB total (19 MB main plus 0.5 MB daemon) the task
         * queues here. At 20.5 MB it goes to the daemon and is still reported as accepted.
         */
        private boolean offerTrackTask(String tag, BaseRunnable r) {
            if (r == null || r.getModel() == null) {
                return false;
            }
            long mainUsed = mainQueueUsedMem.get();
            long daemonUsed = daemonQueueUsedMem.get();
            long total = mainUsed + daemonUsed;
            long createTime = r.getCreateTime();
            if (total <= SOFT_MEM_LIMIT) {
                if (delegate.remainingCapacity() <= 0) {
                    return false;
                } else {
                    // Bytes are added before the offer so a worker that takes the task at once
                    // cannot subtract them first and push the counter below 0. A failed offer
                    // takes them back.
                    getMainQueueUsedMem().addAndGet(createTime);
                    boolean offer = delegate.offer(r);
                    if (!offer) {
                        getMainQueueUsedMem().addAndGet(-createTime);
                    }
                    return offer;
                }
            } else {
                return submitToDaemon(r, total);
            }
        }

        /**
         * Refuses only when the daemon queue is full. Otherwise it adds the task's bytes before
         * submitting, so writeTaskToDb's subtraction always comes after the addition. From here
         * the daemon owns the task, and the primary worker never runs it.
         */
        private boolean submitToDaemon(BaseRunnable task, long totalMem) {
            ThreadPoolExecutor daemon = getDaemonExecutor();
            if (daemon == null) {
                Log2.e(TAG, "daemonExecutor is null");
                return false;
            }

            long taskMem = task.getCreateTime();

            if (daemon.getQueue().remainingCapacity() <= 0) {
                return false;
            }

            getDaemonQueueUsedMem().addAndGet(taskMem);
            daemon.submit(new DaemonTask(DaemonTaskType.TASK_CACHE_DB, task));
            return true;
        }

        /**
         * Plain runnables skip byte accounting and the daemon route.
         */
        public boolean offerTask(Runnable r) {
            if (!(r instanceof BaseRunnable)) return delegate.offer(r);
            return offerTrackTask("offer", (BaseRunnable) r);
        }

        /**
         * Only non-track runnables can block here. Track tasks go through offerTrackTask without
         * blocking, and its boolean result is not passed back.
         */
        public void putTask(Runnable r) throws InterruptedException {
            if (!(r instanceof BaseRunnable)) {
                delegate.put(r);
                return;
            }
            offerTrackTask("put", (BaseRunnable) r);
        }

        /**
         * The worker's blocking fetch; accounting is adjusted after the task has left the queue.
         */
        public Runnable takeTask() throws InterruptedException {
            Runnable r = delegate.take();
            adjustMemory("take", r);
            return r;
        }

        @Override
        public boolean offer(Object runnable, long l, TimeUnit timeUnit) throws InterruptedException {
            return offerTimed((Runnable) runnable, l, timeUnit);
        }

        public boolean offerTimed(Runnable r, long timeout, TimeUnit unit)
                throws InterruptedException {
            return delegate.offer(r, timeout, unit);
        }

        /**
         * Returns null on timeout, which adjustMemory ignores.
         */
        public Runnable pollTimed(long timeout, TimeUnit unit) throws InterruptedException {
            Runnable r = delegate.poll(timeout, unit);
            adjustMemory("poll", r);
            return r;
        }

        public Runnable removeHead() {
            Runnable r = delegate.remove();
            adjustMemory("remove", r);
            return r;
        }

        public Runnable getHead() {
            return delegate.element();
        }

        public Runnable pollTask() {
            Runnable r = delegate.poll();
            adjustMemory("poll", r);
            return r;
        }

        public Runnable peekTask() {
            return delegate.peek();
        }

        public int remainingCapacity() {
            return delegate.remainingCapacity();
        }

        public int size() {
            return delegate.size();
        }

        public boolean isEmpty() {
            return delegate.isEmpty();
        }

        /**
         * Sets the main counter straight to 0 instead of subtracting task by task, since every
         * queued task is gone.
         */
        public void clear() {
            delegate.clear();
            getMainQueueUsedMem().set(0L);
        }

        public boolean contains(Object arrayList) {
            return delegate.contains(arrayList);
        }

        /**
         * Bytes are subtracted only if the element was actually present.
         */
        @Override
        public boolean remove(Object o) {
            if (!(o instanceof Runnable)) {
                return false;
            }
            boolean removed = delegate.remove(o);
            if (removed) {
                adjustMemory("remove", (Runnable) o);
            }
            return removed;
        }

        /**
         * Tries every element even after one fails, and returns true only if all were accepted; an
         * empty collection returns true. Track tasks sent to the daemon count as accepted.
         */
        @Override
        public boolean addAll(Collection arrayList) {
            boolean changed = true;
            for (Object o : arrayList) {
                Runnable r = (Runnable) o;
                if (r instanceof BaseRunnable) {
                    changed &= offerTask(r);
                } else {
                    changed &= delegate.add(r);
                }
            }

            return changed;
        }

        @Override
        public boolean containsAll(Collection arrayList) {
            return delegate.containsAll(arrayList);
        }

        /**
         * Subtracting after the loop means adjustMemory's empty-queue check sees the queue with
         * all matches already removed.
         */
        @Override
        public boolean removeAll(Collection arrayList) {
            List<Runnable> removed = new ArrayList<>();
            for (Iterator<Runnable> it = delegate.iterator(); it.hasNext(); ) {
                Runnable r = it.next();
                if (arrayList.contains(r)) {
                    removed.add(r);
                    it.remove();
                }
            }
            for (Runnable r : removed) {
                adjustMemory("removeAll", r);
            }
            return !removed.isEmpty();
        }

        /**
         * The mirror of removeAll: elements not in the argument are removed, and their bytes are
         * subtracted once the loop ends.
         */
        @Override
        public boolean retainAll(Collection arrayList) {
            List<Runnable> removed = new ArrayList<>();
            for (Iterator<Runnable> it = delegate.iterator(); it.hasNext(); ) {
                Runnable r = it.next();
                if (!arrayList.contains(r)) {
                    removed.add(r);
                    it.remove();
                }
            }
            for (Runnable r : removed) {
                adjustMemory("retainAll", r);
            }
            return !removed.isEmpty();
        }

        @Override
        public boolean add(Object arrayList) {
            return addTask((Runnable) arrayList);
        }

        /**
         * Track tasks go through offerTask, so a full queue returns false here, whereas
         * delegate.add throws IllegalStateException for other runnables.
         */
        public boolean addTask(Runnable e) {
            if (!(e instanceof BaseRunnable)) {
                return delegate.add(e);
            } else {
                return offerTask(e);
            }
        }

        @Override
        public Iterator<Runnable> iterator() {
            return delegate.iterator();
        }

        @Override
        public Object[] toArray() {
            return delegate.toArray();
        }

        @Override
        public Object[] toArray(Object[] arrayList) {
            return delegate.toArray(arrayList);
        }

        /**
         * After draining, subtracts the bytes of every BaseRunnable found in the target
         * collection. ThreadPoolExecutor.shutdownNow drains into a new list, so there the sum
         * equals the drained tasks.
         */
        @Override
        public int drainTo(Collection collection) {
            int count = delegate.drainTo(collection);
            long totalMem = 0;
            for (Object o : collection) {
                if (o instanceof BaseRunnable) {
                    totalMem += ((BaseRunnable) o).getCreateTime();
                }
            }
            if (totalMem > 0) {
                getMainQueueUsedMem().addAndGet(-totalMem);
            }
            return count;
        }

        /**
         * Same accounting as the drainTo above, but moves at most the given number of elements.
         */
        @Override
        public int drainTo(Collection collection, int arrayList) {
            int count = delegate.drainTo(collection, arrayList);
            long totalMem = 0;
            for (Object o : collection) {
                if (o instanceof BaseRunnable) {
                    totalMem += ((BaseRunnable) o).getCreateTime();
                }
            }
            if (totalMem > 0) {
                getMainQueueUsedMem().addAndGet(-totalMem);
            }
            return count;
        }

        /**
         * The raw BlockingQueue overrides from here on only cast and forward to the typed methods
         * above, which do the accounting.
         */
        @Override
        public Object poll(long l, TimeUnit timeUnit) throws InterruptedException {
            return pollTimed(l, timeUnit);
        }

        @Override
        public Object take() throws InterruptedException {
            return takeTask();
        }

        @Override
        public Object poll() {
            return pollTask();
        }

        @Override
        public Object remove() {
            return removeHead();
        }

        @Override
        public Object peek() {
            return peekTask();
        }

        @Override
        public Object element() {
            return getHead();
        }

        @Override
        public boolean offer(Object arrayList) {
            return offerTask((Runnable) arrayList);
        }

        @Override
        public void put(Object arrayList) throws InterruptedException {
            putTask((Runnable) arrayList);
        }

    }

    /**
     * Pairs a OneTrackApi with the Configuration it was registered with; the static accessors
     * return the same fields as the getters.
     */
    public static class OneTrackRegistration {
        private OneTrackApi oneTrack;
        private Configuration configuration;

        public OneTrackRegistration(OneTrackApi oneTrack, Configuration configuration) {
            this.oneTrack = oneTrack;
            this.configuration = configuration;
        }

        public static Configuration configurationOf(OneTrackRegistration registration) {
            return registration.configuration;
        }

        public static OneTrackApi oneTrackOf(OneTrackRegistration registration) {
            return registration.oneTrack;
        }

        public OneTrackApi getOneTrack() {
            return oneTrack;
        }

        public Configuration getConfiguration() {
            return configuration;
        }
    }

}
