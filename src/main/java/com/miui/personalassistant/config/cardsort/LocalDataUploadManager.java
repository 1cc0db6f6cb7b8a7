/*
 * Decides when local card data (miot authorization and the agenda and booking businesses) needs
 * uploading, and starts that upload. Home-side methods forward the work through
 * TransmissionProvider.invokeService with string commands. PA-side methods either upload miot
 * state through CardSortRequest or schedule JobScheduler jobs that run LocalDataUploadJobService.
 * Job id 1 is a persisted 12-hour periodic job. Job id 2 is a one-shot job whose extras carry the
 * OR of the businesses whose cards are open. needSchedule and isCardUpload decide whether a job is
 * needed, and updateUploadCloseStatus writes the booking upload-close preference that isCardUpload
 * reads.
 */
package com.miui.personalassistant.config.cardsort;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseBooleanArray;

import com.miui.home.launcher.assistant.module.carditem.MiotItem;
import com.miui.home.launcher.assistant.module.receiver.CalendarReceiver;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.util.MiotUtil;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.CardConfig;
import com.miui.personalassistant.model.CardReposity;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class LocalDataUploadManager {
    private static final String TAG = "LocalDataUploadManager";

    /**
     * Extras key under which composeBusinessBundle stores the OR-ed business flag for the instant
     * job.
     */
    static final String BUNDLE_KEY_UPLOAD_BUSINESS = "BUNDLE_KEY_UPLOAD_BUSINESS";

    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, the period of job id 1.
     */
    private static final long INTERVAL_PERIOD_UPLOAD_CALENDAR = 12 * 60 * 60 * 1000L; // 12h

    /**
     * Initial retry delays: 5 min (300,000 ms) for instant job id 2 and 30 min (1,800,000 ms) for
     * periodic job id 1.
     */
    private static final long BACK_OFF_MILLIS_INSTANT_CALENDAR = 5 * 60 * 1000;
    private static final long BACK_OFF_MILLIS_PERIOD_CALENDAR = 30 * 60 * 1000;

    /**
     * Business values are distinct bits, so composeBusinessBundle can OR them together; 3 means
     * agenda and booking both.
     */
    public static final int BUSINESS_AGENDA = 1;
    public static final int BUSINESS_BOOKING = 2;

    /**
     * Serializes the pending-check and schedule or cancel of periodic job 1 in
     * uploadUpdateInBackground, so an open and a close of cards on different threads do not
     * interleave.
     */
    private final Object mScheduleLock = new Object();

    private LocalDataUploadManager() {
    }

    /**
     * Holder idiom: the instance is built when getInstance first loads this class, and class
     * initialization makes that thread-safe without locking.
     */
    private static final class Holder {
        private static final LocalDataUploadManager sInstance = new LocalDataUploadManager();
    }

    public static LocalDataUploadManager getInstance() {
        return Holder.sInstance;
    }

    public void onPAInitInHome(Context context) {
        PALog.d(TAG, "onPAInitInHome");
        TransmissionProvider.getInstance(context).invokeService(null, "UPLOAD_INIT", null, null);
    }

    public void uploadInstantDataInHome(final Context context) {
        PALog.d(TAG, "uploadInstantDataInHome");
        // The application context is captured, so the background task does not hold on to the
        // caller's context.
        final Context appCtx = context.getApplicationContext();
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                uploadMiotInHome(appCtx);
            }
        });
    }

    private void uploadMiotInHome(Context context) {
        boolean miotCardStatus = CardStatusUtil.getCardStatus(context, "key_miot_device");
        boolean miotSupportCard = MiotItem.getInstance(context).isSupportHomePage();
        // Forwards only when the miot card is open and supports the home page; otherwise it just
        // logs both flags.
        if (miotCardStatus && miotSupportCard) {
            PALog.d(TAG, "uploadMiotInHome: trigger PA upload");
            TransmissionProvider.getInstance(context).invokeService(null, "UPLOAD_MIOT", null, null);
        } else {
            PALog.d(TAG, "uploadMiotInHome open " + miotCardStatus + ", support " + miotSupportCard);
        }
    }

    /**
     * Uploads the combined auth state (miot login AND the stored CTA flag) only when it differs
     * from the last state that uploaded successfully, or when none is stored yet.
     */
    public void uploadMiotInPA(final Context context) {
        PALog.d(TAG, "uploadMiotInPA");
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                final boolean minusAuth = PAPreference.getBoolean(context, "miot_device_cta_passed", false);
                try {
                    MiotUtil.isLogin(context, new MiotItem.LoginCallback() {
                        @Override
                        public void callback(boolean miotAuth) {
                            PALog.d(TAG, "uploadMiotInPA: minus " + minusAuth + ", miot " + miotAuth);
                            // For example, miotAuth true and minusAuth false give cardAuth false,
                            // which is uploaded if the stored state was true.
                            final boolean cardAuth = miotAuth && minusAuth;
                            // On first run the key is absent, so the comparison is skipped and an
                            // upload always happens.
                            if (PrefUtil.contains(context, "key_miot_auth_state")) {
                                boolean lastAuthState = PrefUtil.getBoolean(context, "key_miot_auth_state",
                                        false);
                                if (lastAuthState == cardAuth) {
                                    PALog.i(TAG, "uploadMiotInPA: not change, not upload");
                                    return;
                                }
                            }

                            ThreadDispatcher.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    boolean uploadSuccess =
                                            new CardSortRequest().uploadMiot(context, cardAuth);
                                    if (uploadSuccess) {
                                        // The state is stored only after a successful upload, so a
                                        // failed upload is tried again on the next call, because
                                        // the stored value still differs.
                                        PrefUtil.setBoolean(context, "key_miot_auth_state", cardAuth);
                                    } else {
                                        PALog.i(TAG, "uploadMiotInPA: upload failed, auth " + cardAuth);
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    PALog.e(TAG, "uploadMiotInPA: " + e.getMessage());
                }
            }
        });
    }

    public void regCalendarListenerInHome(Context context) {
        CalendarReceiver calendarReceiver = CalendarReceiver.getInstance(context);
        calendarReceiver.registerReceiver();
        calendarReceiver.addUpdateListener(mListenerInHome);
    }

    private CalendarReceiver.CalendarChangeListener mListenerInHome = new CalendarReceiver.CalendarChangeListener() {
        @Override
        public void onCalendarChanged(final Context context) {
            PALog.i(TAG, "onCalendarChangeInHome");
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    Context appCtx = context.getApplicationContext();
                    // When getCTACardStatus returns true, the change is only logged and nothing is
                    // forwarded.
                    if (CardStatusUtil.getCTACardStatus(appCtx)) {
                        PALog.w(TAG, "onCalendarChangeInHome: CTA does't pass");
                    } else if (CardStatusUtil.getCardStatus(appCtx, "key_agenda_assistant")
                            || CardStatusUtil.getCardStatus(appCtx, "key_book_assistant")) {
                        // Forwards when at least one of the agenda or booking cards is open.
                        TransmissionProvider.getInstance(appCtx).invokeService(null,
                                "UPLOAD_CALENDAR_CHANGED", null, null);
                    } else {
                        PALog.i(TAG, "onCalendarChangeInHome: agenda & booking close");
                    }
                }
            });
        }
    };

    public void uploadCalendarChanged(Context context) {
        // Business 3 is agenda | booking, so the instant job considers both cards.
        scheduleInstantJob(context, 3);
    }

    public void onCardOpenStatusChanged(Context context, String cardKey, boolean open) {
        PALog.i(TAG, "onCardOpenStatusChanged: cardKey " + cardKey + " open " + open);

        // In the minus process it schedules jobs directly and then submits the subscription,
        // whatever the business is. Elsewhere it forwards the change as a command.
        if (Util.isInMinusProcess(context)) {
            if (CardSortUtil.convertBusiness(cardKey) != 0) {
                PALog.i(TAG, "onCardOpenStatusChanged: business invalid, cardKey " + cardKey);
                // Reached for any card key that maps to a nonzero business.
                uploadUpdateInBackground(context, cardKey, open);
            }
            CardReposity.getInstance().submitSubscribe(context);
        } else {
            // Command arguments, for example {"1", "key_agenda_assistant", "true"} when the agenda
            // card is opened.
            String[] args = new String[3];
            args[0] = "1";
            args[1] = cardKey;
            args[2] = String.valueOf(open);
            TransmissionProvider.getInstance(context).invokeService(args, "UPLOAD_UPDATE", null,
                    null);
        }
    }

    public void onCardSettingChanged(final Context context, final String cardKey) {
        try {
            // Zero means the card key maps to no upload business, so there is nothing to schedule.
            // Exceptions are logged and not rethrown.
            if (CardSortUtil.convertBusiness(cardKey) == 0) {
                PALog.d(TAG, "onCardSettingChanged: business invalid, cardKey " + cardKey);
                return;
            }
            scheduleInstantJob(context, CardSortUtil.convertBusiness(cardKey));
        } catch (Exception e) {
            PALog.e(TAG, "scheduling instant job on card setting change failed", e);
        }
    }

    public void uploadInitInBackground(final Context context) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Schedules the periodic job for both businesses only if id 1 is not already
                // pending, then checks the miot state.
                if (!hasPeriodicJobScheduled(context, 1)) {
                    schedulePeriodicJob(context, 3);
                }
                uploadMiotInPA(context);
            }
        });
    }

    private void uploadUpdateInBackground(final Context context, final String cardKey, final boolean open) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (open) {
                    // 卡片开启
                    // 判断是否已调度→upload
                    scheduleInstantJob(context, CardSortUtil.convertBusiness(cardKey));
                    synchronized (mScheduleLock) {
                        if (!hasPeriodicJobScheduled(context, 1)) {
                            schedulePeriodicJob(context, 3);
                        }
                    }
                } else {
                    synchronized (mScheduleLock) {
                        // On close, job 1 is cancelled only when CardSortUtil.isCancelPeriodicJob
                        // returns true.
                        if (CardSortUtil.isCancelPeriodicJob(context)) {
                            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                            if (jobScheduler == null) {
                                // With no scheduler service, nothing is cancelled.
                                return;
                            }
                            jobScheduler.cancel(1);
                            PALog.i(TAG, "periodic job canceled");
                        }
                    }
                }
            }
        });
    }

    private void scheduleInstantJob(Context context, int business) {
        PALog.i(TAG, "scheduleInstantJob: flag " + business);
        // Filled by needSchedule with business -> open-for-upload pairs, which
        // composeBusinessBundle turns into a flag.
        SparseBooleanArray businessMap = new SparseBooleanArray();
        if (!needSchedule(context, business, businessMap)) {
            PALog.d(TAG, "scheduleInstantJob: doesn't need schedule");
            return;
        }

        PersistableBundle bundle = composeBusinessBundle(businessMap);
        // Null when no business in the map is open; needSchedule normally rules this out earlier.
        if (bundle == null) {
            PALog.d(TAG, "scheduleInstantJob: bundle is null");
            return;
        }
        // Example: agenda open and booking closed give the map {1: true, 2: false}, so flag 1 is
        // scheduled as job 2.
        scheduleJob(context.getApplicationContext(), 2, bundle);
    }

    private void schedulePeriodicJob(Context context, int business) {
        PALog.i(TAG, "schedulePeriodicJob: flag " + business);
        // The periodic job carries no extras, and it is skipped when no card is open or when id 1
        // is already pending.
        if (!needSchedule(context, business, null) || hasPeriodicJobScheduled(context, 1)) {
            PALog.d(TAG, "schedulePeriodicJob: doesn't need schedule");
            return;
        }
        scheduleJob(context, 1, null);
    }

    /**
     * Linear scan of all pending jobs for a matching id. It returns false when the scheduler
     * service is unavailable.
     */
    private boolean hasPeriodicJobScheduled(Context context, int jobId) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            PALog.d(TAG, "periodic job scheduled false");
            return false;
        }

        List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
        for (JobInfo jobInfo : jobs) {
            if (jobInfo.getId() == jobId) {
                PALog.i(TAG, "periodic job scheduled true");
                return true;
            }
        }
        PALog.i(TAG, "periodic job scheduled false");
        return false;
    }

    @SuppressLint("NewApi")
    private void scheduleJob(final Context context, final int jobId, final PersistableBundle bundle) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                PALog.i(TAG, "scheduleJob jobId " + jobId);
                ComponentName localJobService = new ComponentName(context.getPackageName(), LocalDataUploadJobService.class.getName());
                JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(jobId, localJobService);
                switch (jobId) {
                    case 1:
                        // Periodic every 12 h on any network, kept across reboots, with
                        // exponential backoff starting at 30 min.
                        jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                                .setPeriodic(INTERVAL_PERIOD_UPLOAD_CALENDAR)
                                .setPersisted(true)
                                .setBackoffCriteria(BACK_OFF_MILLIS_PERIOD_CALENDAR, JobInfo.BACKOFF_POLICY_EXPONENTIAL);
                        break;
                    case 2:
                        jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                                .setBackoffCriteria(BACK_OFF_MILLIS_INSTANT_CALENDAR, 0);
                        break;
                    default:
                        PALog.w(TAG, "scheduleJobService: jobId = " + jobId + ", invalid");
                        return;
                }

                if (bundle != null) {
                    jobInfoBuilder.setExtras(bundle);
                }

                int result;
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null) {
                    try {
                        // A non-success result is only logged. A thrown exception is also counted
                        // as a stat event of type "schedule", with the exception class name as the
                        // reason.
                        result = jobScheduler.schedule(jobInfoBuilder.build());
                        PALog.i(TAG, "scheduleJob jobId " + jobId
                                + (result == JobScheduler.RESULT_SUCCESS ? " success" : " failure"));
                    } catch (Exception e) {
                        PALog.e(TAG, "scheduleJob jobId " + jobId + " failure", e);
                        recordException("schedule", e.getClass().getSimpleName());
                    }
                }
            }
        });
    }

    /**
     * Returns true if any card mapped to the given business flags is open for upload. It returns
     * false for an empty map, and it skips keys with null values.
     */
    private boolean needSchedule(Context context, int business, SparseBooleanArray businessMap) {
        ArrayMap<String, Integer> cardKeyBusinessMap = CardSortUtil.getCardKeyBusinessMap(business);
        if (cardKeyBusinessMap.isEmpty()) {
            return false;
        }

        Set<String> cardKeys = cardKeyBusinessMap.keySet();
        boolean needSchedule = false;
        for (final String cardKey : cardKeys) {
            Integer localBusiness = cardKeyBusinessMap.get(cardKey);
            boolean isCardOpen;
            if (localBusiness == null) {
                continue;
            }

            isCardOpen = isCardUpload(context, cardKey);
            if (isCardOpen) {
                needSchedule = true;
            }
            if (businessMap != null) {
                // If two card keys share a business, the later key's open state overwrites the
                // earlier one.
                businessMap.put(localBusiness, isCardOpen);
            }
        }

        PALog.d(TAG, "need schedule " + needSchedule + ", business flag " + business);
        return needSchedule;
    }

    private boolean isCardUpload(Context context, String cardKey) {
        if (context == null || TextUtils.isEmpty(cardKey)) {
            return false;
        }
        boolean isCardOpen = CardStatusUtil.getCardStatus(context, cardKey);
        if ("key_book_assistant".equals(cardKey)) {
            // The booking card counts only while its upload-close preference is false. For
            // example, open true and preference true give false.
            isCardOpen &= !PrefUtil.getBoolean(context, "upload_close_booking", false);
        }
        return isCardOpen;
    }

    /**
     * ORs the keys whose value is true. For example, {1: true, 2: true} gives flag 3 with count 2.
     * It returns null when no key is true.
     */
    private PersistableBundle composeBusinessBundle(SparseBooleanArray businessMap) {
        int size = businessMap.size();
        int flag = 0;
        int count = 0;
        for (int i = 0; i < size; i++) {
            if (businessMap.valueAt(i)) {
                flag |= businessMap.keyAt(i);
                count++;
            }
        }
        if (count == 0) {
            return null;
        }
        // count only sizes the bundle; a single int entry is stored.
        PersistableBundle bundle = new PersistableBundle(count);
        bundle.putInt(BUNDLE_KEY_UPLOAD_BUSINESS, flag);
        return bundle;
    }

    /**
     * 用于记录卡片是否关闭了上传
     */
    public void updateUploadCloseStatus(Context ctx, List<CardConfig.Card> cardList) {
        // Only categories accepted by needUpdateCloseStatus that have a preference key are
        // written, and the stored flag is later read by isCardUpload.
        if (ctx == null || null == cardList || cardList.isEmpty()) {
            return;
        }

        for (CardConfig.Card cardItem : cardList) {
            if (cardItem == null || TextUtils.isEmpty(cardItem.getCategoryKey())) {
                continue;
            }
            if (!needUpdateCloseStatus(cardItem.getCategoryKey())) {
                continue;
            }
            String prefKey = getUploadClosePrefKey(cardItem.getCategoryKey());
            if (TextUtils.isEmpty(prefKey)) {
                continue;
            }
            boolean isUploadClose = isUploadClose(cardItem);
            PrefUtil.setBoolean(ctx, prefKey, isUploadClose);
        }
    }

    private boolean needUpdateCloseStatus(@NonNull String categoryKey) {
        // Only the booking category tracks an upload-close flag.
        switch (categoryKey) {
            case "key_book_assistant":
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns null for other categories, and the caller skips those.
     */
    private String getUploadClosePrefKey(@NonNull String categoryKey) {
        String prefKey = null;
        switch (categoryKey) {
            case "key_book_assistant":
                prefKey = "upload_close_booking";
                break;
            default:
                break;
        }
        return prefKey;
    }

    private boolean isUploadClose(@NonNull CardConfig.Card card) {
        if (TextUtils.isEmpty(card.getCategoryKey())) {
            return false;
        }

        boolean isUploadClose = false;
        switch (card.getCategoryKey()) {
            case "key_book_assistant":
                // Upload is closed exactly when the booking card's template is "quickapp"; a null
                // or empty template leaves it open.
                isUploadClose = !TextUtils.isEmpty(card.getTemplate()) && "quickapp".equals(card.getTemplate());
                break;
            default:
                break;
        }
        return isUploadClose;
    }

    /**
     * Empty type or reason values are left out of the params map before the counted event is
     * recorded.
     */
    private void recordException(String type, String reason) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(reason)) {
            params.put("reason", reason);
        }
        MiStatUtil.recordCountEvent(null, "local_data_upload_exception", params);
    }
}
