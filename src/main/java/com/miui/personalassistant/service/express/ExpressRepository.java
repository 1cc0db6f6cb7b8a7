/*
 * Fetches, filters and caches parcel-tracking data for the express feature through one
 * process-wide instance built from the application context. Server calls go through a Retrofit
 * ExpressHttpService. The asynchronous variants run on AsyncTaskRunner and report back through a
 * ResponseListener or by notifying the widget and Cache, while the Sync variants block the caller.
 * Request bodies are built from ExpressPreferences (bound phones, deleted and modified mail
 * numbers) plus the newest Cache entries. Full-list responses are written back into Cache by the
 * private saveExpress, which drops parcels the user deleted, and each full-list request is
 * preceded by a once-a-day auth token invalidation.
 */
package com.miui.personalassistant.service.express;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Binder;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.service.express.bean.CompanyMatchInfo;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.ExpressInfo;
import com.miui.personalassistant.service.express.bean.QueryAllResponse;
import com.miui.personalassistant.service.express.bean.SendPackage;
import com.miui.personalassistant.service.express.db.Cache;
import com.miui.personalassistant.service.express.request.ExpressHttpService;
import com.miui.personalassistant.service.express.util.ExpressDataStorage;
import com.miui.personalassistant.service.express.util.TimeUtils;
import com.miui.personalassistant.service.express.widget.ExpressWidgetProvider;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.AppWidgetUtils;
import com.miui.personalassistant.utils.AsyncTaskRunner;
import com.miui.personalassistant.utils.FileUtil;
import com.miui.personalassistant.utils.JsonUtils;
import com.miui.personalassistant.utils.XiaomiAccountUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import miui.accounts.ExtraAccountManager;

import network.ServiceLocator;

import retrofit2.Response;

public class ExpressRepository {
    private static final String TAG = "Express:Repository";

    /**
     * Application context only, so the singleton does not keep the caller's Activity or Service
     * alive.
     */
    private Context mContext;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ExpressRepository sInstance;

    /**
     * Callback pair for the asynchronous requests: requestExpressSingle calls failed when no body
     * arrives, while requestAutoMatching only ever calls success, possibly with null.
     */
    public interface ResponseListener<T> {
        void success(T t);

        void failed();
    }

    /**
     * Plain value object for one parcel, as placed in the deletedMailNos and modifiedMailNos
     * request lists; the fields are package-private and nothing is validated.
     */
    public static class Express {
        String cpCode;
        String mailNo;
        int state;
        String logisticsUpdateTime;
        String provider;
        String phone;

        public Express() {
        }

        /**
         * In this form state is -1 and the update time is the current epoch milliseconds written
         * as a decimal string.
         */
        public Express(String cpCode, String mailNo) {
            this.cpCode = cpCode;
            this.mailNo = mailNo;
            this.state = -1;
            this.logisticsUpdateTime = String.valueOf(System.currentTimeMillis());
        }

        /**
         * phone stays null here; only setPhone fills it.
         */
        public Express(String cpCode, String mailNo, int state, String logisticsUpdateTime, String provider) {
            this.cpCode = cpCode;
            this.mailNo = mailNo;
            this.state = state;
            this.logisticsUpdateTime = logisticsUpdateTime;
            this.provider = provider;
        }

        public String getCpCode() {
            return cpCode;
        }

        public String getLogisticsUpdateTime() {
            return logisticsUpdateTime;
        }

        public String getMailNo() {
            return mailNo;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvider() {
            return provider;
        }

        public int getState() {
            return state;
        }

        public void setCpCode(String cpCode) {
            this.cpCode = cpCode;
        }

        public void setLogisticsUpdateTime(String logisticsUpdateTime) {
            this.logisticsUpdateTime = logisticsUpdateTime;
        }

        public void setMailNo(String mailNo) {
            this.mailNo = mailNo;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return "Express{" +
                    "cpCode='" + cpCode + '\'' +
                    ", mailNo='" + mailNo + '\'' +
                    ", state=" + state +
                    ", logisticsUpdateTime='" + logisticsUpdateTime + '\'' +
                    ", provider='" + provider + '\'' +
                    ", phone='" + phone + '\'' +
                    '}';
        }
    }

    private ExpressRepository(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Invalidates the cached account auth token at most about once per 24 hours, using a timestamp
     * kept in ExpressPreferences. Math.abs also triggers a refresh when the stored time lies more
     * than a day in the future, for example after the clock was moved back.
     */
    private void checkAuthTokenEveryDay() {
        long authTokenUpdateTime = ExpressPreferences.getAuthTokenUpdateTime(mContext);
        long currentTimeMillis = System.currentTimeMillis();
        // Example: stored at T and called at T plus 25 hours gives a gap of 90,000,000 ms, which
        // is more than 86,400,000, so the token is invalidated.
        if (Math.abs(authTokenUpdateTime - currentTimeMillis) > 24 * 60 * 60 * 1000) {
            Log.i(TAG, "checkAuthTokenEveryDay: invalidate auth token");
            if (!XiaomiAccountUtil.hasXiaomiAccount(mContext)) {
                AppLogger.logDebug("XiaomiAccount", "not login, can not invalidate token!");
            } else {
                Log.i("XiaomiAccount", "invalidate xiaomi account auth token");
                Account account = ExtraAccountManager.getXiaomiAccount(mContext);
                String authToken = null;
                if (account != null) {
                    // getResult blocks until the account manager answers, so this must run off the
                    // main thread. Any failure leaves authToken null, and that null is still
                    // passed on to invalidateAuthToken2.
                    try {
                        authToken = AccountManager.get(mContext)
                                .getAuthToken(account, "assistant", null, true, null, null).getResult()
                                .getString("authtoken");
                    } catch (Exception e) {
                        Log.e("XiaomiAccount", "getAuthToken: ", e);
                    }
                }
                XiaomiAccountUtil.invalidateAuthToken2(mContext, authToken);
            }
            // Stamped whenever a day has passed, even when no account is signed in, so the next
            // attempt comes no sooner than 24 hours later.
            ExpressPreferences.setAuthTokenUpdateTime(mContext, currentTimeMillis);
        }
    }

    /**
     * Returns every value from the deleted-express preference map whatever entryList holds; only a
     * null entryList yields an empty list.
     */
    private List<Express> getDeletedExpressList(List<ExpressEntry> entryList) {
        Log.i(TAG, "getDeletedExpressList");
        List express = new ArrayList<>();
        if (entryList == null) {
            return express;
        }
        express.addAll(ExpressPreferences.getDeletedExpressInfo(mContext).values());
        AppLogger.logDebug(TAG, "getDeletedExpressList, express: " + express);
        return express;
    }

    /**
     * Builds the info body for the full-list query: the result limit, the bound phones, and the
     * deleted and modified mail lists, the latter matched against the 30 newest cached entries. A
     * failure part-way is logged and the partly filled map is still returned.
     */
    private Map<String, Object> getExpressInfo(int limit) {
        Log.i(TAG, "getExpressInfo, limit: " + limit);
        Map<String, Object> expressInfo = new ArrayMap<>();
        try {
            expressInfo.put("limit", limit);
            expressInfo.put("phones", ExpressPreferences.getBindedPhones(mContext));

            List<ExpressEntry> entryList = Cache.getLatestExpressList(mContext, 30);

            expressInfo.put("deletedMailNos", getDeletedExpressList(entryList));
            expressInfo.put("modifiedMailNos", getModifiedExpressList(entryList));
        } catch (Exception e) {
            Log.e(TAG, "getExpressInfo", e);
        }
        AppLogger.logDebug(TAG, "getExpressInfo, info: " + expressInfo);
        return expressInfo;
    }

    /**
     * The page and widget variants differ only in the limit they send: 29 here and 2 in
     * getExpressListForWidget42.
     */
    private Map<String, Object> getExpressListForPage() {
        return getExpressInfo(29);
    }

    private Map<String, Object> getExpressListForWidget42() {
        return getExpressInfo(2);
    }

    /**
     * Holds only the mail number; requestAutoMatching nests this map under the info key.
     */
    public Map<String, Object> getExpressAutoMatching(String mailNo) {
        Log.i(TAG, "getExpressAutoMatching");
        Map<String, Object> expressInfo = new ArrayMap<>();
        try {
            expressInfo.put("mailNo", mailNo);
        } catch (Exception e) {
            Log.e(TAG, "getExpressAutoMatching", e);
        }
        AppLogger.logDebug(TAG, "getExpressAutoMatching, info: " + expressInfo);
        return expressInfo;
    }

    /**
     * Double-checked locking: the unlocked read keeps the common path cheap, and the second check
     * inside the lock stops two racing threads from building two instances. Only the first
     * caller's context is ever used.
     */
    public static ExpressRepository getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ExpressRepository.class) {
                if (sInstance == null) {
                    sInstance = new ExpressRepository(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps entries that have neither provider nor source and whose state is not 107, or is 107
     * with a latest time on the current day. For example, state 107 with a latest time from
     * yesterday is dropped, while any other state is kept regardless of time.
     */
    private List<Express> getManualExpressList(List<ExpressEntry> list) {
        List<Express> expressList = new ArrayList<>();
        if (list == null) {
            return expressList;
        }
        for (ExpressEntry entry : list) {
            if (!TextUtils.isEmpty(entry.getProvider()) || !TextUtils.isEmpty(entry.getSource())) {
                continue;
            }
            if (isUnsigned(entry) || isTodaySigned(entry)) {
                expressList.add(new Express(entry.getCompanyCode(),
                        entry.getOrderNumber(),
                        entry.getState(),
                        entry.getLatestTime(),
                        entry.getProvider()));
            }
        }
        return expressList;
    }

    /**
     * For each mail number in the modified-express preferences, copies the first cached entry with
     * the same order number. Numbers with no cached entry are dropped, so the result can be
     * shorter than the preference map; the cost is keys times entries.
     */
    private List<Express> getModifiedExpressList(List<ExpressEntry> expressEntries) {
        Log.i(TAG, "getModifiedExpressList");
        List<Express> express = new ArrayList<>();
        if (expressEntries == null) {
            return express;
        }
        for (String mail : ExpressPreferences.getModifiedExpress(mContext).keySet()) {
            for (ExpressEntry entry : expressEntries) {
                if (TextUtils.equals(mail, entry.getOrderNumber())) {
                    express.add(new Express(entry.getCompanyCode(),
                            entry.getOrderNumber(),
                            entry.getState(),
                            entry.getLatestTime(),
                            entry.getProvider()));
                    break;
                }
            }
        }
        AppLogger.logDebug(TAG, "getModifiedExpressList, express: " + express);
        return express;
    }

    /**
     * latestTime must be epoch milliseconds as a decimal string; a null or non-numeric value
     * throws inside the try and gives false.
     */
    private boolean isTodaySigned(@NonNull ExpressEntry expressEntry) {
        boolean todaySigned = false;
        try {
            todaySigned = expressEntry.getState() == 107
                    && TimeUtils.getDaysBetween(System.currentTimeMillis(),
                    Long.parseLong(expressEntry.getLatestTime())) == 0;
        } catch (Exception e) {
            Log.e(TAG, "isTodaySigned: ", e);
        }
        return todaySigned;
    }

    private boolean isUnsigned(@NonNull ExpressEntry expressEntry) {
        return expressEntry.getState() != 107;
    }

    /**
     * Any source other than "2", including null or empty, is sent as channel "1". No listener is
     * passed, so the server's answer is discarded.
     */
    public static void notifyServerExpressClicked(@NonNull Context context, ExpressEntry entry) {
        String channel = null;
        if (entry != null) {
            channel = entry.getSource();
        }
        if (TextUtils.isEmpty(channel) || !TextUtils.equals(channel, String.valueOf(2))) {
            channel = String.valueOf(1);
        }
        ExpressRepository.getInstance(context).requestExpressSingle(entry, null, channel, null);
    }

    /**
     * Returns the body's toString only when the raw HTTP response succeeded and has a body,
     * otherwise null. Callers treat an empty result as "no usable response" and also log it.
     */
    private String parseResponse(Response<?> response) {
        String result = null;
        if (response != null && response.raw().isSuccessful()) {
            Object resultObj = response.body();
            if (resultObj != null) {
                result = resultObj.toString();
            }
        }
        return result;
    }

    /**
     * Logs only when debug logging is on; the cost is the wall time since startTime.
     */
    private void printLog(String functionName, String params, String response, long startTime) {
        if (AppLogger.debugEnabled) {
            Log.d(TAG, String.format(functionName + ": cost %d ms, request params = %s, response data = %s",
                    System.currentTimeMillis() - startTime, params, response));
        }
    }

    /**
     * Leaves the widget's stored priority untouched when the response or its eventPriority is
     * null.
     */
    private void refreshWidgetEventCode(int widgetId, @Nullable QueryAllResponse response) {
        if (response != null && response.eventPriority != null) {
            AppWidgetUtils.updateEventPriority(mContext, widgetId, response.eventPriority);
        }
    }

    /**
     * Cache first. On a miss the bundled asset is read and stored, so later calls skip the asset
     * read unless the stored value is empty.
     */
    public String getCompanyIcons() {
        String icons = Cache.getCompanyIconUrls(mContext);
        if (TextUtils.isEmpty(icons)) {
            icons = FileUtil.readAsset(mContext, "express_company_icons.json");
            Cache.putCompanyIconUrls(mContext, icons);
        }
        return icons;
    }

    /**
     * Each call asks ServiceLocator for a new service proxy.
     */
    public ExpressHttpService getHttpService() {
        return ServiceLocator.get(mContext).create(ExpressHttpService.class);
    }

    public boolean isExpressAuth() {
        boolean isAuth = ExpressPreferences.hasPhoneBinded(mContext);
        Log.i(TAG, "isExpressAuth: " + isAuth);
        return isAuth;
    }

    /**
     * Runs the blocking call in the background. listener.success receives the body, or null when
     * the call threw or returned no body; failed is never called.
     */
    public void requestAutoMatching(String mailNo, ResponseListener<CompanyMatchInfo> listener) {
        Log.i(TAG, "request auto matching");
        AsyncTaskRunner.create(() -> {
            try {
                long startTime = System.currentTimeMillis();
                Map<String, Object> params = new ArrayMap<>();
                params.put("info", getExpressAutoMatching(mailNo));
                Response<CompanyMatchInfo> response = getHttpService().requestAutoMatching(params).execute();
                String responseResult = parseResponse(response);
                printLog("requestAutoMatching", params.toString(), responseResult, startTime);
                return response.body();
            } catch (Exception e) {
                Log.e(TAG, "requestAutoMatching", e);
                return null;
            }
        }).runInBackground(queryAllResponse -> {
            if (listener != null) {
                listener.success(queryAllResponse);
            }
        }, null);
    }

    /** Hands an auto-matching result to the listener, if there is one. */
    public static void deliverAutoMatchingResult(ResponseListener<CompanyMatchInfo> listener, CompanyMatchInfo info) {
        if (listener != null) {
            listener.success(info);
        }
    }

    /**
     * Background full-list refresh for the page, with limit 29. A usable response saves the list,
     * asks the widget to update and notifies Cache observers. The error path also notifies Cache,
     * but an empty result returns without any notification.
     */
    public void requestExpressAll() {
        Log.i(TAG, "request express all");
        AsyncTaskRunner.create(() -> {
            // Runs on the background thread because the token check can block on the account
            // manager.
            checkAuthTokenEveryDay();
            try {
                long startTime = System.currentTimeMillis();
                Map<String, Object> params = new ArrayMap<>();
                params.put("info", getExpressListForPage());
                Response<QueryAllResponse> response = getHttpService().requestExpressAll(params).execute();
                String responseResult = parseResponse(response);
                printLog("requestExpressAll", params.toString(), responseResult, startTime);
                // Returns the whole Response rather than the body so the callback can run
                // parseResponse again to check success. A thrown exception yields null, which
                // parseResponse also treats as empty.
                return response;
            } catch (Exception e) {
                Log.e(TAG, "requestExpressAll", e);
                return null;
            }
        }).runInBackground(result -> {
            String responseResult = parseResponse(result);
            if (TextUtils.isEmpty(responseResult)) {
                Log.i(TAG, "requestAllExpressInfo: result is empty");
                return;
            }
            // Not null here, because a non-empty parse result needs a body.
            QueryAllResponse response = result.body();
            saveExpress(response.getInfos());
            ExpressWidgetProvider.notifyMiuiWidgetUpdate(mContext);
            Cache.notifyDataChanged(mContext);
        }, error -> {
            Log.i(TAG, "onError: " + error.getMessage());
            Cache.notifyDataChanged(mContext);
        });
    }

    /**
     * Blocking widget refresh with limit 2. The token check and the HTTP call both run on the
     * caller's thread, so this must not be called on the main thread.
     */
    public void requestExpressAllSync(int appWidgetId) {
        Log.i(TAG, "request express all sync");
        checkAuthTokenEveryDay();
        try {
            Map<String, Object> params = new ArrayMap<>();
            params.put("info", getExpressListForWidget42());
            Response<QueryAllResponse> result = getHttpService().requestExpressAll(params).execute();
            String responseResult = parseResponse(result);
            if (TextUtils.isEmpty(responseResult)) {
                Log.w(TAG, "requestExpressAllSync: result is empty");
                return;
            }
            QueryAllResponse response = result.body();
            if (response == null) {
                Log.e(TAG, "Response entity is null.");
                return;
            }
            // Data that comes with the list is stored before the list itself: the event priority
            // for this widget id, the sending-provider jump URLs and the emphasis info.
            refreshWidgetEventCode(appWidgetId, response);
            ExpressPreferences.setSendingProviders(mContext, response.sendJumpUrls);
            ExpressDataStorage.setEmphasizeInfo(response.emphasizeInfo);

            List<ExpressInfo> infos = response.getInfos();
            // The incoming Binder calling identity is cleared around saveExpress so that the Cache
            // writes run under this process's own identity instead of an IPC caller's.
            final long identity = Binder.clearCallingIdentity();
            saveExpress(infos);
            Binder.restoreCallingIdentity(identity);
        } catch (Exception e) {
            Log.e(TAG, "requestExpressAllSync", e);
        }
    }

    /**
     * Background single-parcel query. With a listener, a null body or a thrown exception leads to
     * failed() and otherwise to success(); the listener may be null.
     */
    public void requestExpressSingle(ExpressEntry expressEntry, @Nullable String fakePhone, String channel, ResponseListener<ExpressInfo> listener) {
        Log.i(TAG, "requestExpressSingle, source: " + channel);
        AsyncTaskRunner.create(() -> {
            try {
                long startTime = System.currentTimeMillis();
                Map<String, Object> params = new ArrayMap<>();
                params.put("info", getExpressInfoSingle(expressEntry, fakePhone, channel));
                Response<ExpressInfo> response = getHttpService().requestExpressSingle(params).execute();
                String responseResult = parseResponse(response);
                printLog("requestExpressSingle", params.toString(), responseResult, startTime);
                return response.body();
            } catch (Exception e) {
                Log.e(TAG, "requestExpressSingle", e);
                return null;
            }
        }).runInBackground(expressInfo -> {
            if (listener != null) {
                if (expressInfo != null) {
                    listener.success(expressInfo);
                } else {
                    listener.failed();
                }
            }
        }, null);
    }

    /**
     * Describes one parcel from its cached entry; phone and queryChannel are added only when they
     * are not null. If expressEntry is null, the first getter throws and the map holds only the
     * bound phones.
     */
    public Map<String, Object> getExpressInfoSingle(ExpressEntry expressEntry, @Nullable String fakePhone, String channel) {
        Log.i(TAG, "getExpressInfoSingle");
        Map<String, Object> info = new ArrayMap<>();
        try {
            info.put("phones", ExpressPreferences.getBindedPhones(mContext));
            info.put("cpCode", expressEntry.getCompanyCode());
            info.put("mailNo", expressEntry.getOrderNumber());
            info.put("name", expressEntry.getCompanyName());
            info.put("provider", expressEntry.getProvider());
            info.put("stateNum", expressEntry.getState());
            info.put("logisticsUpdateTime", expressEntry.getLatestTime());
            if (fakePhone != null) info.put("phone", fakePhone);
            String queryChannel = expressEntry.getQueryChannel();
            if (queryChannel != null) info.put("queryChannel", queryChannel);
            info.put("channel", channel);
        } catch (Exception e) {
            Log.e(TAG, "getExpressInfoSingle", e);
        }
        AppLogger.logDebug(TAG, "getExpressInfoSingle, info: " + info);
        return info;
    }

    /**
     * Parses one entry from JSON and stores it. Gson returns null for empty input, and in that
     * case nothing is written.
     */
    public void saveExpress(String jsonString) {
        ExpressEntry entry = JsonUtils.gson.fromJson(jsonString, ExpressEntry.class);
        if (entry != null) {
            Cache.putExpressEntry(mContext, entry);
        }
    }

    /**
     * Replaces the server mail list in Cache, and a null or empty list stores an empty one.
     * Entries with no order number, or whose number is in the deleted-express map, are neither
     * stored nor recorded; every other entry is stored as an ExpressEntry and its number is
     * recorded. For example, numbers A, B and an empty one, with B deleted, store only A and
     * record [A].
     */
    private void saveExpress(List<ExpressInfo> beans) {
        ArrayList<String> serverMailList = new ArrayList<>();
        if (beans == null || beans.size() == 0) {
            Cache.putServerCache(mContext, serverMailList);
            return;
        }
        Map<String, Long> deletedExpressInfo = ExpressPreferences.getDeletedExpress(mContext);
        for (int i = 0; i < beans.size(); i++) {
            ExpressInfo bean = beans.get(i);
            if (TextUtils.isEmpty(bean.getOrderNumber())) {
                Log.w(TAG, "saveExpress, order number is empty, index: " + i);
                continue;
            }
            if (deletedExpressInfo.containsKey(bean.getOrderNumber())) {
                Log.i(TAG, "requestAllExpressInfo: is deleted express, continue");
                continue;
            }
            serverMailList.add(bean.getOrderNumber());
            ExpressEntry entry = new ExpressEntry(bean);
            Cache.putExpressEntry(mContext, entry);
        }

        Cache.putServerCache(mContext, serverMailList);
    }

    /**
     * Blocking fetch of the send-package list into ExpressDataStorage. An empty or failed response
     * leaves the stored list unchanged, and failures are only logged.
     */
    public void sendPackageListSync() {
        try {
            Response<List<SendPackage>> result = getHttpService().getSendPackageList().execute();
            String responseResult = parseResponse(result);
            if (TextUtils.isEmpty(responseResult)) {
                Log.w(TAG, "sendPackageListSync: result is empty");
                return;
            }

            List<SendPackage> list = result.body();
            AppLogger.logDebug(TAG, "sendPackageListSync List = " + list);
            ExpressDataStorage.setSendPackageList(list);
        } catch (Exception e) {
            Log.e(TAG, "sendPackageListSync: "
                    + e.getMessage());
        }
    }

}
