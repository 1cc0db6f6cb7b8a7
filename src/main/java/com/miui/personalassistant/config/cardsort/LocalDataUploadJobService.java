/*
 * Runs background jobs that gather today's agenda and reminder events (business 1) and trip
 * bookings (business 2) through CalendarAPI. It compares each list with the last successfully
 * uploaded copy and uploads only changed lists through CardSortRequest, recording statistics.
 * onStartJob hands the work to a single-thread pool, and the pool reports back with jobFinished,
 * asking for a reschedule on failure. Job id 1 is the periodic run covering both businesses, while
 * job id 2 is an instant run whose business flag comes from the job extras. The last-uploaded
 * lists are kept in a static in-memory cache backed by a per-business file cache, so they survive
 * across service instances.
 */
package com.miui.personalassistant.config.cardsort;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.database.CursorWindowAllocationException;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.miui.calendar.api.CalendarAPI;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.home.launcher.assistant.module.carditem.AgendaItem;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.config.cardsort.model.UploadEvent;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.TimeUtils;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("NewApi")
public class LocalDataUploadJobService extends JobService {
    private static final String TAG = "LocalDataUploadJobService";
    /**
     * 缓存上一次上传的数据, 避免读文件操作
     */
    private static SparseArray<List> mLastData = new SparseArray<>(2);
    /**
     * A single worker thread runs the submitted jobs one after another, so uploads from this
     * instance never overlap and reads and writes of the static cache happen on one thread per
     * instance. Thread names get an increasing counter, for example "uploadThread 0" and then
     * "uploadThread 1".
     */
    private ExecutorService mPool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        AtomicInteger mId = new AtomicInteger();

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "uploadThread " + mId.getAndIncrement());
        }
    });
    /**
     * Created once per service instance in the constructor and used by uploadDataAndUpdateCache
     * for the network calls.
     */
    private CardSortRequest mRequest;

    public LocalDataUploadJobService() {
        mRequest = new CardSortRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After shutdown, the pool lets an already running task finish but makes any later execute
        // throw RejectedExecutionException, which onStartJob catches.
        mPool.shutdown();
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        PALog.i(TAG, "onStopJob");
        // Returning true asks the system to reschedule the stopped job. The task already running
        // on the pool is not cancelled here.
        return true;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        PALog.i(TAG, "onStartJob " + (params == null ? "params null" : "jobId " + params.getJobId()));
        if (params == null) {
            return false;
        }
        try {
            mPool.execute(new Runnable() {
                @Override
                public void run() {
                    PALog.d(TAG, "job starts, jobId " + params.getJobId());
                    // Stays false for any job id other than 1 or 2, so such a job ends with
                    // wantsReschedule set to true.
                    boolean isUploadSuccess = false;
                    // 1: 周期任务, 2: 即时任务
                    switch (params.getJobId()) {
                        case 1:
                            isUploadSuccess = processPeriodUpload(params);
                            break;
                        case 2:
                            isUploadSuccess = processInstantJob(params);
                            break;
                    }
                    // jobFinished参数wantsReschedule，表示重试机制
                    jobFinished(params, !isUploadSuccess);
                }
            });
            // True tells the system that work continues asynchronously, so the runnable must call
            // jobFinished itself.
            return true;
        } catch (RejectedExecutionException e) {
            /* 根据业务折中：
             * 如果是timer job，直接取消job，进入重试机制
             * 如果是instant job，则不影响用户操作，丢弃该次任务
             */
            PALog.e(TAG, "job is rejected by pool", e);
            // A rejected instant job (id 2) never calls jobFinished. It falls through to return
            // false, so the system treats it as done.
            if (params.getJobId() == 1) {
                jobFinished(params, true);
            }
        } catch (Exception e) {
            PALog.e(TAG, "job failed", e);// 意料之外的异常，直接停掉本次job
            jobFinished(params, true);
        }
        // Reached only after an exception. False tells the system that no work is still pending.
        return false;
    }

    private boolean processPeriodUpload(JobParameters params) {
        PALog.i(TAG, "processPeriodUpload");
        // 3: 日程与预订两类业务
        ArrayMap<String, Integer> cardKeyBusinessMap = CardSortUtil.getCardKeyBusinessMap(3);
        // The job id here only selects the "period" label in traceUpload.
        return processUpload(1, cardKeyBusinessMap);
    }

    private boolean processInstantJob(@NonNull JobParameters params) {
        // If the extras lack the key, getInt yields 0, and that value is passed on unchanged.
        int businessFlag = params.getExtras().getInt("BUNDLE_KEY_UPLOAD_BUSINESS");
        ArrayMap<String, Integer> cardKeyBusinessMap = CardSortUtil.getCardKeyBusinessMap(businessFlag);
        PALog.i(TAG, "processInstantJob business flag " + businessFlag);
        return processUpload(2, cardKeyBusinessMap);
    }

    /**
     * 1.需要未上传的卡片列表；
     * 2.获取需要上传的卡片数据；
     * 3.与上次上传数据进行比较；
     * 4.如果有更新，则上传；
     * 5.更新本地缓存的最后一次上传的数据
     *
     * @param jobId             任务类型
     * @param cardKeyBusinessMap key map
     * @return true 上传成功
     */
    private boolean processUpload(int jobId, ArrayMap<String, Integer> cardKeyBusinessMap) {
        try {
            // An empty map counts as success and records no trace event.
            if (cardKeyBusinessMap.isEmpty()) {
                return true;
            }
            // 统计上传结果
            SparseIntArray uploadCountMap = new SparseIntArray(cardKeyBusinessMap.size());
            boolean isUploadSuccess = true;// 标识上传结果，或认为无需上传
            // Each card is handled on its own. A failed upload marks the whole run as failed but
            // the loop goes on, so other cards still upload. On the rescheduled retry, cards whose
            // cache was updated compare equal and are skipped.
            for (int i = 0; i < cardKeyBusinessMap.size(); i++) {
                Integer business = cardKeyBusinessMap.valueAt(i);
                String cardKey = cardKeyBusinessMap.keyAt(i);
                if (business == null) {
                    continue;
                }
                // needUpload fills this list as an out-parameter. It stays empty when the card
                // status check fails first.
                List newData = new ArrayList();

                // 判断卡片状态, 如果open且存在更新，则上传
                if (!needUpload(cardKey, business, newData)) {
                    continue;
                }
                boolean businessSuccess = uploadDataAndUpdateCache(business, newData);
                PALog.i(TAG, "processUpload " + (businessSuccess ? "success" : "fail"));
                if (businessSuccess) {
                    // If two card keys map to the same business, the later count overwrites the
                    // earlier one.
                    uploadCountMap.put(business, newData.size());
                } else {
                    isUploadSuccess = false;
                }
            }
            traceUpload(jobId, isUploadSuccess, uploadCountMap);
            return isUploadSuccess;
        } catch (SecurityException e) {
            // Any exception aborts the remaining cards and skips traceUpload. Returning false
            // makes the caller ask for a reschedule.
            recordException("security", "write_calendar");
            PALog.e(TAG, "process Upload", e);
            return false;
        } catch (CursorWindowAllocationException e) {
            recordException("cursor_window", null);
            PALog.e(TAG, "process Upload", e);
            return false;
        } catch (Exception e) {
            recordException("other", e.getClass().getSimpleName());
            PALog.e(TAG, "process Upload", e);
            return false;
        }
    }

    /**
     * 判断需要上传
     *
     * @param cardKey      卡片key
     * @param newData      返回的更新到服务器的数据
     * @return true 需要上传数据
     */
    private boolean needUpload(String cardKey, int business, List newData) {
        // Because of the short circuit, hasNewData, which queries the calendar and fills newData,
        // runs only when the card status is true.
        boolean uploadConfition = CardStatusUtil.getCardStatus(getBaseContext(), cardKey)
                && hasNewData(cardKey, business, newData);
        // 关闭预订卡片的上传
        if ("key_book_assistant".equals(cardKey)) {
            // The preference defaults to false, so booking uploads stay on unless it is set. The
            // check runs after the data was already loaded and compared.
            boolean closeBookingUpload = PrefUtil.getBoolean(getBaseContext(), "upload_close_booking", false);
            uploadConfition = uploadConfition && !closeBookingUpload;
        }
        PALog.d(TAG, "needUpload " + uploadConfition + ", cardKey " + cardKey);
        return uploadConfition;
    }

    /**
     * 通过对比上次上传数据和本次数据，判断更新
     *
     * @param cardKey      卡片key
     * @param newData      返回的更新到服务器的数据
     * @return true 有更新数据
     */
    private boolean hasNewData(String cardKey, int business, List newData) {
        // An empty key or business 0 means no data is loaded, newData stays empty and nothing is
        // uploaded.
        if (TextUtils.isEmpty(cardKey) || business == 0) {
            return false;
        }
        // The elements are copied into the caller's list, and that list is what gets compared and
        // later uploaded.
        List originData = getNewData(business);
        newData.addAll(originData);
        List lastData = getLastUploadData(business);
        return isDataDifferent(cardKey, business, newData, lastData);
    }

    /**
     * 获取更新数据
     * @param business 卡片的数据源类型
     * @return 上传数据, 数量在 0~n之间
     */
    @NonNull
    private List getNewData(int business) {
        List originData;
        // Business 1 loads agenda data and business 2 loads booking data; any other value yields
        // an empty list.
        switch (business) {
            case 1:
                originData = getAgendaData(getBaseContext());
                break;
            case 2:
                originData = getBookingData(getBaseContext());
                break;
            default:
                originData = new ArrayList(0);
                break;
        }
        return originData;
    }

    @NonNull
    private List getAgendaData(Context context) {
        // One Calendar instance is shared by every load call in this method.
        Calendar sharedCal = Calendar.getInstance();
        // 提醒卡片
        List events = CalendarAPI.loadLocalEvent(context, sharedCal, 2);
        if (events == null) {
            events = new ArrayList(0);
        }
        String[] reminderTypes = AgendaItem.REMINDER_TYPES;
        List electricEvents = null;
        for (String key : reminderTypes) {
            // Each reminder type is included unless its preference is switched off; a missing
            // preference counts as on.
            if (PAPreference.getBoolean(context, key, true)) {
                switch (key) {
                    case "key_birthday_remind":
                        electricEvents = CalendarAPI.loadBirthdayEvent(context, sharedCal, 2);
                        break;

                    case "key_credit_remind":
                        electricEvents = CalendarAPI.loadCreditEvent(context, sharedCal, 2);
                        break;

                    case "key_loan_remind":
                        electricEvents = CalendarAPI.loadLoanEvent(context, sharedCal, 2);
                        break;

                    // This key loads two lists. Electricity-bill events are appended right away,
                    // and gas-bill events are left in electricEvents for the shared append step
                    // below.
                    case "key_elecbill_remind":
                        electricEvents = CalendarAPI.loadElectricityBillEvent(context, sharedCal, 2);
                        if (electricEvents != null && !electricEvents.isEmpty()) {
                            events.addAll(electricEvents);
                        }
                        electricEvents = CalendarAPI.loadGasBillEvent(context, sharedCal, 2);
                        break;

                    default:
                        break;
                }
                if (electricEvents != null && !electricEvents.isEmpty()) {
                    events.addAll(electricEvents);
                }
            }
        }
        // Sorting happens before conversion, so the uploaded list is in time order. The later
        // comparison does not depend on order.
        CardSortUtil.sortByTime(events);
        // convert
        List uploadEvents = CardSortUtil.convert2UploadList(events);
        PALog.i(TAG, "getAgendaData: size " + (uploadEvents == null ? "null" : uploadEvents.size()));
        return uploadEvents;
    }

    @NonNull
    private List getBookingData(Context context) {
        Calendar calendar = Calendar.getInstance();
        // Trip events are loaded the same way as agenda events, with null replaced by an empty
        // list.
        List events = CalendarAPI.loadTripEvent(context, calendar, 2);
        if (events == null) {
            events = new ArrayList(0);
        }
        // The next trip is added before sorting so that it lands in its time position.
        addFutureTripIfNeed(context, events);
        CardSortUtil.sortByTime(events);
        // convert
        List uploadEvents = CardSortUtil.convert2UploadList(events);
        PALog.i(TAG, "getBookingData: size " + (uploadEvents == null ? "null" : uploadEvents.size()));
        return uploadEvents;
    }

    /**
     * Adds the next upcoming trip only if no event in the list is the same trip according to
     * isSameTrip; an empty list always gets it. For example, if today's list already holds flight
     * X and the next trip is flight X, nothing is added.
     */
    private void addFutureTripIfNeed(Context context, @NonNull List<BaseEvent> todayEvents) {
        // 获取预订智能助理下次事件
        BaseEvent nextTripEvent = CalendarAPI.loadNextTripEvent(context);
        if (nextTripEvent == null) {
            return;
        }
        if (!todayEvents.isEmpty()) {
            boolean conflict = false;
            for (BaseEvent event : todayEvents) {
                if (CardSortUtil.isSameTrip(event, nextTripEvent)) {
                    conflict = true;
                    break;
                }
            }
            if (!conflict) {
                todayEvents.add(nextTripEvent);
            }
        } else {
            todayEvents.add(nextTripEvent);
        }
    }

    /**
     * 判断待更新的数据与上次更新的数据是否一致
     *
     * @param cardKey      卡片key
     * @param business     业务type
     * @param toBeUpload   更新数据
     * @param lastUploaded 缓存上次更新数据
     * @return true 有更新
     */
    private boolean isDataDifferent(String cardKey, int business,
            @NonNull List toBeUpload,
            List lastUploaded){
        // Starts as true, so a missing cache (no earlier upload, or an unreadable file) or a size
        // change counts as changed without looking at elements. For example, 3 cached items
        // against 2 new ones means different.
        boolean isDifferent = true;
        if (lastUploaded != null && toBeUpload.size() == lastUploaded.size()) {
            switch (business) {
                case 1:
                case 2:
                    isDifferent = isEventDiffWhenSameSize(toBeUpload, lastUploaded);
                    break;
                default:
                    // For other businesses, equal sizes are treated as unchanged.
                    isDifferent = false;
                    break;
            }
        }
        // The verbose log serializes both whole lists to JSON.
        PALog.v(TAG, "isDataDifferent: cardKey " + cardKey + ", business " + business + ", to be upload: "
                + (toBeUpload == null ? null : "size " + toBeUpload.size() + ", " + Util.toJsonStringQuietly(toBeUpload))
                + ", last uploaded: "
                + (lastUploaded == null ? null : "size " + lastUploaded.size() + ", " + Util.toJsonStringQuietly(lastUploaded)));
        PALog.i(TAG, "isDataDifferent: cardKey " + cardKey + ", isDiff " + isDifferent);
        return isDifferent;
    }

    /**
     * 用于当上传和上次缓存的size 一样的情况下比较内容是否一致
     *
     * @param toBeUpload    更新数据
     * @param lastUploaded  缓存上次更新数据
     * @return true 有更新
     */
    private boolean isEventDiffWhenSameSize(@NonNull List toBeUpload, @NonNull List lastUploaded) {
        // 理论上, size相等, 此处判断可忽略
        if (toBeUpload.size() != lastUploaded.size()) {
            return true;
        }
        // 比较两个list内容
        for (int i = 0; i < toBeUpload.size(); i++) {
            // The cast relies on both lists holding UploadEvent objects, as produced by
            // convert2UploadList and the file cache.
            UploadEvent uploadEvent = (UploadEvent) toBeUpload.get(i);
            boolean isUpdate = true;
            for (int j = 0; j < lastUploaded.size(); j++) {
                if (CardSortUtil.isSameEvent(uploadEvent, (UploadEvent) lastUploaded.get(j))) {
                    isUpdate = false;
                    break;
                }
            }
            if (isUpdate) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上传并更新本地缓存的上传数据
     * @param business 卡片的数据源类型
     * @param data      上传的数据
     * @return true 上传成功
     */
    private boolean uploadDataAndUpdateCache(int business, List data) {
        boolean isSuccess = false;
        switch (business) {
            case 1:
                // The device's default time zone ID and language code are sent along, for example
                // "Asia/Shanghai" and "zh".
                isSuccess = mRequest.uploadAgenda(getApplicationContext(), data,
                        TimeZone.getDefault().getID(), Locale.getDefault().getLanguage());
                break;
            case 2:
                isSuccess = mRequest.uploadBooking(getApplicationContext(), data,
                        TimeZone.getDefault().getID(), Locale.getDefault().getLanguage());
                break;
            default:
                break;
        }
        // The cache is updated only after success. A failed upload leaves the old cache in place,
        // so the next run still sees a difference and tries again.
        if (isSuccess) {
            // 更新文件缓存
            cacheLastUploadData(business, data);
        }
        PALog.i(TAG, "uploadDataAndUpdateCache isSuccess " + isSuccess);
        return isSuccess;
    }

    /**
     * 获取本地缓存的上次上传的数据
     *
     * @param business 卡片的数据源类型
     * @return 之前上传的数据
     */
    private List getLastUploadData(int business) {
        // Memory is checked first, and the file is read only on a miss, such as in a fresh
        // process. A null file result is not stored, so the next call reads the file again.
        List lastUploaded = mLastData.get(business);
        if (lastUploaded == null) {
            // 内存没有从文件中获取
            lastUploaded = CardSortUtil.readFileCache(getApplicationContext(), business);
            PALog.v(TAG, "getLastUploadData: business " + business + ", from file, "
                    + (lastUploaded == null ? null : "size " + lastUploaded.size() + ", " + Util.toJsonStringQuietly(lastUploaded)));
            if (lastUploaded != null) {
                mLastData.put(business, lastUploaded);
            }
        } else {
            PALog.v(TAG, "getLastUploadData: business " + business + ", from mem, "
                    + "size " + lastUploaded.size() + ", " + Util.toJsonStringQuietly(lastUploaded));
        }
        return lastUploaded;
    }

    /**
     * 缓存该次上传数据，更新内存，更新文件
     *
     * @param business 卡片的数据源类型
     * @param data      上传数据
     */
    private void cacheLastUploadData(int business, @NonNull List data) {
        // Memory is updated even if the file write fails. Deleting the file then means that after
        // a process restart the cache reads as null, so the data counts as changed instead of
        // being compared with an outdated file.
        mLastData.put(business, data);
        boolean fileWriteResult = CardSortUtil.writeFileCache(getApplicationContext(), business, data);
        PALog.v(TAG, "cacheLastUploadData: business " + business + ", write file "
                + fileWriteResult + ", size " + data.size() + ", " + Util.toJsonStringQuietly(data));
        if (!fileWriteResult) {
            CardSortUtil.deleteFileCache(getApplicationContext(), business);
        }
    }

    private void recordException(String type, String reason) {
        HashMap<String, String> params = new HashMap<>();
        // Empty values are left out; the cursor-window case passes a null reason, so only "type"
        // is sent.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(reason)) {
            params.put("reason", reason);
        }
        MiStatUtil.recordCountEvent(null, "local_data_upload_exception", params);
    }

    private void traceUpload(int jobId, boolean uploadSuccess, SparseIntArray uploadCountMap) {
        HashMap<String, String> params = new HashMap<>();
        params.put("category", "func");
        params.put("content", "upload_timing");
        // Any job id other than 2 is labelled "period".
        params.put("extra1", 2 == jobId ? "instant" : "period");
        params.put("status", uploadSuccess ? "succ" : "fail");
        if (uploadCountMap != null && uploadCountMap.size() > 0) {
            StringBuilder countBuilder = new StringBuilder();
            for (int i = 0; i < uploadCountMap.size(); i++) {
                int business = uploadCountMap.keyAt(i);
                int count = uploadCountMap.valueAt(i);
                // Any business other than 1 is labelled booking. SparseIntArray keeps its keys in
                // ascending order, so counts {1:3, 2:0} give "agenda-3,booking-0".
                if (business == 1) {
                    countBuilder.append("agenda");
                } else {
                    countBuilder.append("booking");
                }
                countBuilder.append("-").append(count);
                if (i < uploadCountMap.size() - 1) {
                    countBuilder.append(",");
                }
            }
            params.put("extra2", countBuilder.toString());
        }
        // The time is taken when the trace is recorded, not when the job started.
        params.put("time", TimeUtils.getFormatTimeString(System.currentTimeMillis()));
        MiStatUtil.recordCountEvent(null, "monitor", params);
    }
}
